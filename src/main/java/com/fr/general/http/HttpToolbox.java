package com.fr.general.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for building HTTP addresses.
 */
public class HttpToolbox {

    private HttpToolbox() {
    }

    /**
     * The URL with the parameter (its value URL-encoded in UTF-8) added to its query string.
     */
    public static String appendQuery(String url, String name, String value) {
        return appendQuery(url, new String[]{name}, new String[]{value});
    }

    /**
     * The URL with the parameters (values URL-encoded in UTF-8) added to its query string, a
     * name and its value at the same index.
     */
    public static String appendQuery(String url, String[] names, String[] values) {
        StringBuilder sb = new StringBuilder(url);
        for (int i = 0; i < names.length; i++) {
            // The builder is checked each time, so the first new parameter gets ? unless the URL
            // already has a query, and later ones get &.
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            // Only values are encoded; names go in as given. Values must be at least as long as
            // names. A null value becomes empty, e.g. a=null gives "a=".
            sb.append(names[i]).append('=').append(URLEncoder.encode(values[i] == null ? "" : values[i], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
