/*
 * Keeps one CacheExecutor per class key in a map and drives them as a group. The first buildCache
 * call fills the map through the subclass's build hooks, then asks every stored executor to build
 * its cache; clearCache asks each stored executor to clear its cache.
 */
package com.fr.fs.cache.decision.executor;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供实现CacheCreator的具体方法
 *
 */
public abstract class AbstractCacheCreator implements CacheCreator {

    /**
     * Keyed by the class each executor reports; a put with an existing key replaces the earlier
     * executor.
     */
    private Map<Class, CacheExecutor> executorMap = new HashMap<Class, CacheExecutor>();

    /**
     * 根据key，获取executor
     *
     * @param key key
     * @return CacheExecutor
     */
    public <T> T get(Class key) {
        // Unchecked cast: a missing key gives null, and a wrong target type fails with
        // ClassCastException where the caller uses the result.
        return (T) executorMap.get(key);
    }

    public void put(Class key, CacheExecutor executor) {
        executorMap.put(key, executor);
    }

    public synchronized void buildCache() throws Exception {
        // The hooks run only while the map is empty, so later calls reuse the stored executors and
        // only rebuild their caches.
        if (executorMap.isEmpty()) {
            buildUserExecutor();
            buildCompanyRoleExecutor();
            buildCustomRoleExecutor();
            buildDepartmentExecutor();
            buildHomePageExecutor();
            buildUserDeviceInfoExecutor();
            buildEntryExecutor();
            buildLoginUserExecutor();
            buildModuleExecutor();
            buildPostExecutor();
        }


        // Iterates in HashMap order, not in the order of the hooks above, so no executor's cache
        // may depend on another's being built first.
        for (CacheExecutor executor : executorMap.values()) {
            executor.buildCache();
        }
    }

    public void clearCache() throws Exception {
        for (CacheExecutor executor : executorMap.values()) {
            executor.clearCache();
        }
    }

}
