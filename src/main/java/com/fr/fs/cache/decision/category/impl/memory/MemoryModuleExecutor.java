package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.ModuleExecutor;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

/**
 * The memory cache of the management modules, which the module privileges name by id: the memory policy holds nothing more of them, so building and clearing
 * it have nothing to do.
 */
public class MemoryModuleExecutor implements ModuleExecutor {

    private static ModuleExecutor moduleCacheProvider = null;

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                moduleCacheProvider = null;
            }
        });
    }

    public static ModuleExecutor getInstance() {
        if (moduleCacheProvider == null) {
            synchronized (MemoryModuleExecutor.class) {
                if (moduleCacheProvider == null) {
                    moduleCacheProvider = new MemoryModuleExecutor();
                }
            }
        }
        return moduleCacheProvider;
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
        return MemoryModuleExecutor.class;
    }
}
