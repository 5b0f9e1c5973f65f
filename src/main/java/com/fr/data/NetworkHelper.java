package com.fr.data;

import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the program's own parameters from web requests.
 */
public class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * Returns the file name the request asks an export to use: the {@code __filename__}
     * parameter, or null.
     */
    public static String getHTTPRequestFileNameParameter(HttpServletRequest req) {
        return WebUtils.getHTTPRequestParameter(req, "__filename__");
    }

    /**
     * Returns the session id the request names in its {@code sessionID} parameter, or null.
     */
    public static String getHTTPRequestSessionIDParameter(HttpServletRequest req) {
        return WebUtils.getHTTPRequestParameter(req, "sessionID");
    }

    /**
     * Returns the request parameter of the given name, or null when the request has none.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return WebUtils.getHTTPRequestParameter(req, name);
    }
}
