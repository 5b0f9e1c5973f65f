package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.LoginUserExecutor;

/**
 * The memory cache of the users signed in, which the sessions keep themselves: the memory policy holds nothing more of them, so building and clearing
 * it have nothing to do.
 */
public class MemoryLoginUserExecutor extends AbstractMemoryEmptyExecutor implements LoginUserExecutor {

    /**
     * Made on first use and renewed after a workspace switch. There is nothing to reload, because
     * the base class keeps no data.
     */
    private static final MemoryExecutorInstance<LoginUserExecutor> loginUserCacheProvider =
            new MemoryExecutorInstance<LoginUserExecutor>(MemoryLoginUserExecutor.class, MemoryLoginUserExecutor::new);

    public static LoginUserExecutor getInstance() {
        return loginUserCacheProvider.get();
    }
}
