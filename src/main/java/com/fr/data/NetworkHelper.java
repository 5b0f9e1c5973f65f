package com.fr.data;

import com.fr.stable.web.Device;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * The request parameter as a whole number, or the default when it is absent or no number.
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String name, int defaultValue) {
        try {
            // parseInt throws NumberFormatException on null as well, so an absent parameter also
            // gives the default.
            return Integer.parseInt(getHTTPRequestParameter(req, name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Writes the page of the class-path resource to the response as HTML, each {@code ${name}}
     * mark replaced by the map's value of that name (empty when it has none).
     */
    public static void writeOutTemplate(String resource, HttpServletResponse res, Map map) throws IOException {
        String text;
        // A path without a leading slash is relative to this class's package; a missing resource
        // gives null, turned into FileNotFoundException.
        try (InputStream in = NetworkHelper.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new FileNotFoundException(resource);
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Matches ${name} with any text but a closing brace inside; the name is trimmed, so ${
        // title } finds title. An unclosed ${ stays as it is.
        Matcher matcher = Pattern.compile("\\$\\{([^}]*)\\}").matcher(text);
        StringBuffer page = new StringBuffer();
        while (matcher.find()) {
            Object value = map.get(matcher.group(1).trim());
            // quoteReplacement keeps $ and \ in values literal; otherwise appendReplacement would
            // read them as group references.
            matcher.appendReplacement(page, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(page);
        Object charset = map.get("charset");
        // The map's charset entry sets the encoding, UTF-8 by default; it must be set before
        // getWriter for the writer to use it.
        res.setCharacterEncoding(charset == null ? "UTF-8" : charset.toString());
        res.setContentType("text/html");
        res.getWriter().write(page.toString());
        res.getWriter().flush();
    }

    /**
     * Returns the device the request comes from.
     */
    public static Device getDevice(HttpServletRequest req) {
        return WebUtils.getDevice(req);
    }

    /**
     * Tells browsers and proxies not to keep the response.
     */
    public static void setCacheSettings(HttpServletResponse res) {
        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        res.setDateHeader("Expires", 0);
    }

    /**
     * Returns the address of the servlet of the given name in the request's web application,
     * such as {@code /webroot/decision}.
     */
    public static String createServletURL(HttpServletRequest req, String servletName) {
        String context = req == null ? "" : req.getContextPath();
        // The root application's context path is empty, giving /name; a null request is treated
        // the same.
        return (context == null ? "" : context) + "/" + servletName;
    }
}
