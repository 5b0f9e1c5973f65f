package com.fr.fs.plugin;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plug-in extensions of the platform, by extension point name. No plug-in system runs in this server, so
 * every point is empty but for the single extensions the platform registers itself.
 */
public class ExtraPlatformClassManager {

    private static final ExtraPlatformClassManager INSTANCE = new ExtraPlatformClassManager();

    /**
     * ConcurrentHashMap, so registering and looking up from different threads need no lock; a null
     * tag or extension throws NullPointerException.
     */
    private final Map<String, Object> singles = new ConcurrentHashMap<String, Object>();

    public static ExtraPlatformClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * The extensions registered for the point; none.
     */
    public <T> Set<T> getArray(String tag) {
        // The same immutable empty set for every tag; adding to it throws.
        return Collections.emptySet();
    }

    /**
     * The single extension registered for the point, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSingle(String tag) {
        // Unchecked: a wrong T fails with ClassCastException where the caller uses the result, not
        // here.
        return (T) singles.get(tag);
    }

    /**
     * Registers the single extension of the point, replacing the one before.
     */
    public void registerSingle(String tag, Object extension) {
        singles.put(tag, extension);
    }
}
