package com.fr.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The images that browsers drew for charts, as base64 data URLs
 * ({@code data:image/png;base64,...}), by chart id.
 */
public class Base64ImageSource {

    /**
     * Concurrent map, where a null chart id or image throws NullPointerException. This class never
     * removes entries.
     */
    private static final Map<String, String> IMAGES = new ConcurrentHashMap<String, String>();

    private Base64ImageSource() {
    }

    /**
     * Keeps the image the browser drew for the chart, in place of an earlier one.
     */
    public static void putBase64Image(String chartID, String base64Image) {
        IMAGES.put(chartID, base64Image);
    }

    /**
     * The image the browser drew for the chart, or null.
     */
    public static String getBase64Image(String chartID) {
        return IMAGES.get(chartID);
    }
}
