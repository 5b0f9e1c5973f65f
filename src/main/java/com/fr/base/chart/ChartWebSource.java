package com.fr.base.chart;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chart state kept for the web page, per session and key: painters, chart JSON maps and the
 * ids of the last render.
 */
public class ChartWebSource {

    /**
     * ConcurrentHashMap takes no null keys or values, so session ids, keys and sources must be
     * non-null.
     */
    private static final Map<String, Map<String, Object>> SOURCES = new ConcurrentHashMap<String, Map<String, Object>>();
    private static final Map<String, Set<String>> ATTACHMENTS = new ConcurrentHashMap<String, Set<String>>();

    private ChartWebSource() {
    }

    public static void putChartSource(String sessionID, String key, Object source) {
        Map<String, Object> map = SOURCES.get(sessionID);
        if (map == null) {
            map = new ConcurrentHashMap<String, Object>();
            // putIfAbsent makes two threads creating the same session share the winner's map; a
            // plain put could drop one thread's source.
            Map<String, Object> existing = SOURCES.putIfAbsent(sessionID, map);
            if (existing != null) {
                map = existing;
            }
        }
        map.put(key, source);
    }

    /**
     * The source kept under the key in the session, or null.
     */
    public static Object getChartSource(String sessionID, String key) {
        Map<String, Object> map = SOURCES.get(sessionID);
        return map == null ? null : map.get(key);
    }

    public static boolean containsChartSource(String sessionID, String key) {
        Map<String, Object> map = SOURCES.get(sessionID);
        return map != null && map.containsKey(key);
    }

    public static void removeChartSource(String sessionID, String key) {
        Map<String, Object> map = SOURCES.get(sessionID);
        if (map != null) {
            map.remove(key);
        }
    }

    /**
     * Drops everything kept for the session, when it closes.
     */
    public static void removeSession(String sessionID) {
        // Drops chart sources and attachment ids together.
        SOURCES.remove(sessionID);
        ATTACHMENTS.remove(sessionID);
    }

    /**
     * Records an attachment (such as a chart image) kept for the session, so that it can be dropped
     * with the session.
     */
    public static void putAttachment(String sessionID, String attachmentID) {
        Set<String> ids = ATTACHMENTS.get(sessionID);
        if (ids == null) {
            // Backed by a ConcurrentHashMap, so adding while another thread iterates does not
            // throw.
            ids = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            ATTACHMENTS.put(sessionID, ids);
        }
        ids.add(attachmentID);
    }

    /**
     * The ids of the attachments kept for the session.
     */
    public static Set<String> getAttachments(String sessionID) {
        Set<String> ids = ATTACHMENTS.get(sessionID);
        // Returns the live set, or an immutable empty set that rejects adds.
        return ids == null ? Collections.<String>emptySet() : ids;
    }
}
