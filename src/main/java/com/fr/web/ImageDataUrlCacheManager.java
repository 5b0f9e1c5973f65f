package com.fr.web;

import java.awt.Point;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The addresses of background images kept for a session's report cells, so a cell's image need
 * not be kept again. Nothing in this server keeps any yet, so each lookup misses.
 */
public class ImageDataUrlCacheManager {

    private static final ImageDataUrlCacheManager INSTANCE = new ImageDataUrlCacheManager();

    private final Map<String, String> urls = new ConcurrentHashMap<String, String>();

    public static ImageDataUrlCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * The address kept for the cell of the session's report of the index, or null.
     */
    public String getImageDataUrl(String sessionID, int reportIndex, Point cell) {
        // Nothing puts into urls, so this returns null.
        return urls.get(key(sessionID, reportIndex, cell));
    }

    private static String key(String sessionID, int reportIndex, Point cell) {
        // For example, session "s1", report 0 and cell (3, 4) give "s1/0/3,4". A null cell throws
        // NullPointerException.
        return sessionID + "/" + reportIndex + "/" + cell.x + "," + cell.y;
    }
}
