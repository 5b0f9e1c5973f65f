package com.fr.web.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for reading web requests.
 */
public class WebUtils {

    private WebUtils() {
    }

    /**
     * Returns the request parameter of the given name, looked up exactly and then ignoring case,
     * or null when the request has none.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        String value = req.getParameter(name);
        if (value != null) {
            return value;
        }
        java.util.Enumeration<String> names = req.getParameterNames();
        while (names != null && names.hasMoreElements()) {
            String each = names.nextElement();
            if (each.equalsIgnoreCase(name)) {
                return req.getParameter(each);
            }
        }
        return null;
    }
}
