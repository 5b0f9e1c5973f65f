package com.fr.fs.cache.decision.executor;

/**
 * One kind of cache of the platform (users, roles, departments, entries, ...), built from the
 * platform's back-end and kept by a CacheCreator under its class key.
 */
public interface CacheExecutor {

    /**
     * Fills the cache from the back-end.
     */
    void buildCache() throws Exception;

    /**
     * Empties the cache and fills it again.
     */
    void rebuildCache() throws Exception;

    /**
     * Empties the cache.
     */
    void clearCache() throws Exception;

    /**
     * Returns the key the creator keeps this executor under.
     */
    Class getClassKey();
}
