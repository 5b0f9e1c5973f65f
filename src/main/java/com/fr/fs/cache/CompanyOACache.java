package com.fr.fs.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of views of the company's organisation (departments, posts and their users) built for the
 * portal, dropped whenever a user's cached roles or jobs change.
 */
public class CompanyOACache {

    /**
     * A concurrent map, so portal threads can read and fill views without a lock; clearing drops
     * every view at once.
     */
    private static final Map<String, Object> VIEWS = new ConcurrentHashMap<String, Object>();

    private CompanyOACache() {
    }

    public static Object get(String key) {
        return VIEWS.get(key);
    }

    public static void cache(String key, Object view) {
        VIEWS.put(key, view);
    }

    public static void clearCache() {
        VIEWS.clear();
    }
}
