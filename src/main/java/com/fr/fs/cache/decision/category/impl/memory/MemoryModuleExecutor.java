package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.ModuleExecutor;

/**
 * The memory cache of the management modules, which the module privileges name by id: the memory policy holds nothing more of them, so building and clearing
 * it have nothing to do.
 */
public class MemoryModuleExecutor extends AbstractMemoryEmptyExecutor implements ModuleExecutor {

    /**
     * Made on first use and renewed after a workspace switch. This class holds no module data of
     * its own.
     */
    private static final MemoryExecutorInstance<ModuleExecutor> moduleCacheProvider =
            new MemoryExecutorInstance<ModuleExecutor>(MemoryModuleExecutor.class, MemoryModuleExecutor::new);

    public static ModuleExecutor getInstance() {
        return moduleCacheProvider.get();
    }
}
