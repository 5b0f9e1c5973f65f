package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.LoginUserExecutor;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

/**
 * The memory cache of the users signed in, which the sessions keep themselves: the memory policy holds nothing more of them, so building and clearing
 * it have nothing to do.
 */
public class MemoryLoginUserExecutor implements LoginUserExecutor {

    private static LoginUserExecutor loginUserCacheProvider = null;

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                loginUserCacheProvider = null;
            }
        });
    }

    public static LoginUserExecutor getInstance() {
        if (loginUserCacheProvider == null) {
            synchronized (MemoryLoginUserExecutor.class) {
                if (loginUserCacheProvider == null) {
                    loginUserCacheProvider = new MemoryLoginUserExecutor();
                }
            }
        }
        return loginUserCacheProvider;
    }

    @Override
    public void buildCache() throws Exception {
    }

    @Override
    public void rebuildCache() throws Exception {
    }

    @Override
    public void clearCache() throws Exception {
    }

    @Override
    public Class getClassKey() {
        return MemoryLoginUserExecutor.class;
    }
}
