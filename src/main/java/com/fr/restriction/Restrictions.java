package com.fr.restriction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The restrictions in force, one per scene.
 */
public class Restrictions {

    private static final Map<Object, Object> RESTRICTIONS = new ConcurrentHashMap<Object, Object>();

    public static void register(Object scene, Object restriction) {
        // Registering again for the same scene replaces the earlier restriction.
        RESTRICTIONS.put(scene, restriction);
    }

    public static void remove(Object scene) {
        RESTRICTIONS.remove(scene);
    }

    /**
     * The restriction registered for the scene, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object scene) {
        // The cast is unchecked. Asking for the wrong type fails with ClassCastException where the
        // result is used.
        return (T) RESTRICTIONS.get(scene);
    }
}
