package com.fr.web.utils;

import com.fr.data.NetworkHelper;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
        // The names are scanned only when the exact name is absent. The first name that matches
        // ignoring case wins, in the order the request gives its names.
        Enumeration<String> names = req.getParameterNames();
        // A null enumeration counts as no parameters.
        while (names != null && names.hasMoreElements()) {
            String each = names.nextElement();
            if (each.equalsIgnoreCase(name)) {
                return req.getParameter(each);
            }
        }
        return null;
    }

    /**
     * The address of the client of the request: the first address of its X-Forwarded-For header
     * when a proxy passed it on, else the remote address.
     */
    public static String getIpAddr(HttpServletRequest req) {
        String forwarded = req.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.trim().isEmpty()) {
            // For a header "a, b" this gives "a".
            return forwarded.split(",")[0].trim();
        }
        return req.getRemoteAddr();
    }

    /**
     * Returns the request's parameters by name, each with its first value.
     */
    public static Map<String, Object> parameters4SessionIDInfor(HttpServletRequest req) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, String[]> entry : req.getParameterMap().entrySet()) {
            // Parameters without values are left out, and of several values only the first is
            // kept.
            if (entry.getValue() != null && entry.getValue().length > 0) {
                map.put(entry.getKey(), entry.getValue()[0]);
            }
        }
        return map;
    }

    /**
     * Returns the device the request comes from, told by its User-Agent header.
     */
    public static Device getDevice(HttpServletRequest req) {
        // A null request or a missing User-Agent counts as not mobile.
        String agent = req == null ? null : req.getHeader("User-Agent");
        // The match is case sensitive, so lower-case "android" does not count.
        final boolean mobile = agent != null && (agent.contains("Mobile") || agent.contains("Android") || agent.contains("iPhone"));
        return new Device() {
            public boolean isMobile() {
                return mobile;
            }
        };
    }

    /**
     * Returns the response's writer, set to UTF-8.
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        // The encoding must be set before getWriter. Set afterwards, it would not apply to the
        // writer.
        res.setCharacterEncoding("UTF-8");
        return res.getWriter();
    }

    /**
     * The link elements of the engine's style sheet for a template page, addressed through the
     * servlet the calculator's "servletURL" names, versioned with the build number.
     */
    public static String getCSSLinks(Calculator calculator) {
        // With no calculator or no servletURL, the href starts with the query and resolves against
        // the current page.
        return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + servletURL(calculator)
                + "?op=emb&resource=finereport.css&__v__=" + GeneralUtils.readBuildNO() + "\"/>";
    }

    /**
     * The script elements of the engine's scripts and the given extra script paths for a template
     * page, addressed like {@link #getCSSLinks}; with needVersion the engine script is versioned
     * with the build number.
     */
    public static String getJSLinks(Calculator calculator, String[] extraPaths, boolean needVersion) {
        StringBuilder sb = new StringBuilder("<script type=\"text/javascript\" src=\"" + servletURL(calculator)
                + "?op=emb&resource=finereport.js" + (needVersion ? "&__v__=" + GeneralUtils.readBuildNO() : "") + "\"></script>");
        if (extraPaths != null) {
            for (String path : extraPaths) {
                // Extra paths go in as given, and they are never versioned.
                sb.append("<script type=\"text/javascript\" src=\"").append(servletURL(calculator)).append("?op=resource&resource=")
                        .append(path).append("\"></script>");
            }
        }
        return sb.toString();
    }

    private static String servletURL(Calculator calculator) {
        // A null calculator or an unset variable gives no prefix.
        Object url = calculator == null ? null : calculator.resolveVariable("servletURL");
        return url == null ? "" : url.toString();
    }

    /**
     * The request parameter of the name as an int; 0 when it is absent or not a number.
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String name) {
        String value = getHTTPRequestParameter(req, name);
        try {
            // The value is trimmed, so " 42 " gives 42. "4.2" or a number past int range gives 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The locale of the request's client.
     */
    public static Locale getLocale(HttpServletRequest req) {
        // Servlet containers take this from Accept-Language, or use the server's default locale
        // when that header is absent.
        return req.getLocale();
    }

    /**
     * Writes the page of the class-path resource to the response as HTML, each {@code ${name}}
     * mark replaced by the map's value of that name.
     */
    public static void writeOutTemplate(String resource, HttpServletResponse res, Map map) throws IOException {
        NetworkHelper.writeOutTemplate(resource, res, map);
    }

    /**
     * Whether the request parameter of the name is "true", in any case.
     */
    public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String name) {
        // A missing value, or any value other than "true", gives false.
        return Boolean.parseBoolean(getHTTPRequestParameter(req, name));
    }

    /**
     * The URL the client asked for: the request URL with its query string, if any.
     */
    public static String getOriginalURL(HttpServletRequest req) {
        String query = req.getQueryString();
        // getRequestURL holds the scheme, host, port and path but no query, so the query is
        // appended after "?".
        return query == null ? req.getRequestURL().toString() : req.getRequestURL() + "?" + query;
    }

    /**
     * Writes the JSON as the response, in UTF-8.
     */
    public static void printAsJSON(HttpServletResponse res, JSONObject json) throws IOException {
        // The content type is set before the writer is taken, so its charset applies.
        res.setContentType("application/json;charset=UTF-8");
        PrintWriter writer = createPrintWriter(res);
        writer.print(json);
        // Flushing commits the response. The writer is left open.
        writer.flush();
    }
}
