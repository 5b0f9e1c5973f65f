package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.executor.CacheExecutor;

/**
 * A memory executor whose data is kept elsewhere: the memory policy holds nothing more of it, so
 * building and clearing it have nothing to do. Its key is its own class.
 */
public abstract class AbstractMemoryEmptyExecutor implements CacheExecutor {

    /**
     * The bodies are empty because this policy keeps nothing of its own for these executors.
     */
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
        // getClass gives the runtime subclass, so each concrete executor has its own key rather
        // than sharing this abstract class.
        return getClass();
    }
}
