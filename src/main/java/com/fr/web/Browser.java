package com.fr.web;

import javax.servlet.http.HttpServletRequest;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The browser that sent a request, as far as downloads need to know it.
 */
public class Browser {

    private final String userAgent;

    private Browser(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    /**
     * Returns the browser that sent the request, told by its User-Agent header.
     */
    public static Browser resolve(HttpServletRequest req) {
        return new Browser(req.getHeader("User-Agent"));
    }

    /**
     * Returns the file name encoded for a Content-Disposition header: percent-encoded UTF-8, with
     * spaces as %20.
     */
    public String getEncodedFileName4Download(String fileName) {
        return URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * Whether the browser is Internet Explorer.
     */
    public boolean isIE() {
        return userAgent.contains("MSIE") || userAgent.contains("Trident/");
    }

    /**
     * Whether the browser is Internet Explorer older than version 9.
     */
    public boolean isLowIEVersion() {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("MSIE (\\d+)").matcher(userAgent);
        return matcher.find() && Integer.parseInt(matcher.group(1)) < 9;
    }
}
