package com.fr.web;

import com.fr.stable.web.BrowserProvider;

import javax.servlet.http.HttpServletRequest;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser that sent a request, as far as downloads need to know it.
 */
public class Browser implements BrowserProvider {

    private final String userAgent;

    /**
     * A browser that sent no User-Agent header.
     */
    public Browser() {
        this(null);
    }

    private Browser(String userAgent) {
        // A missing header becomes "", so the checks below need no null test.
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
        // URLEncoder writes a space as "+" and a literal "+" as %2B, so only spaces are replaced.
        // For example, "a b+c.pdf" becomes "a%20b%2Bc.pdf".
        return URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * Whether the browser is Internet Explorer.
     */
    @Override
    public boolean isIE() {
        // Internet Explorer 11 sends "Trident/" without "MSIE", so both are checked.
        return userAgent.contains("MSIE") || userAgent.contains("Trident/");
    }

    /**
     * Whether the browser is Internet Explorer older than version 9.
     */
    public boolean isLowIEVersion() {
        // Only the MSIE token counts, so Internet Explorer 11 is never low. "MSIE 8.0" gives 8,
        // which is low, and "MSIE 10.0" gives 10, which is not.
        Matcher matcher = Pattern.compile("MSIE (\\d+)").matcher(userAgent);
        return matcher.find() && Integer.parseInt(matcher.group(1)) < 9;
    }

    /**
     * Returns the Internet Explorer version ("8.0" for MSIE 8.0, "11.0" for Trident/7), or "" for
     * other browsers.
     */
    public String getVersion() {
        // The MSIE token wins when both appear. Trident versions other than 7 without MSIE give
        // "".
        Matcher msie = Pattern.compile("MSIE ([0-9.]+)").matcher(userAgent);
        if (msie.find()) {
            return msie.group(1);
        }
        return userAgent.contains("Trident/7") ? "11.0" : "";
    }

    /**
     * Whether the browser takes gzip-compressed responses: every browser but old Internet
     * Explorer.
     */
    public boolean supportGzip() {
        return !isLowIEVersion();
    }

    @Override
    public boolean supportCanvas() {
        return !isLowIEVersion();
    }

    /**
     * Old Internet Explorer draws with VML instead of canvas.
     */
    @Override
    public boolean shouldConsiderVML() {
        return isLowIEVersion();
    }

    @Override
    public boolean isNoBlurInImage() {
        return !isIE();
    }

    /**
     * Whether the browser shows images given inline as base64 data: all but old Internet
     * Explorer.
     */
    public boolean supportIMAGEBase64Decode() {
        // This agrees with supportGzip and supportCanvas: all are false exactly for old Internet
        // Explorer.
        return !isLowIEVersion();
    }

    /**
     * Internet Explorer older than 8 shows the pages in quirks mode.
     */
    @Override
    public boolean isQuirksModel() {
        Matcher matcher = Pattern.compile("MSIE (\\d+)").matcher(userAgent);
        // "MSIE 7.0" gives true. "MSIE 8.0" gives false.
        return matcher.find() && Integer.parseInt(matcher.group(1)) < 8;
    }

    /**
     * Whether the browser is old Internet Explorer showing the page in quirks mode.
     */
    public boolean isLowIEVersionQuicksModel() {
        // Below 8 implies below 9, so this is true exactly when isQuirksModel is.
        return isLowIEVersion() && isQuirksModel();
    }

    /**
     * Internet Explorer draws a border wider than given, so painted values are narrowed by it.
     */
    @Override
    public boolean shouldModifyWidth4PainterAccordingToBorderWidth() {
        // Unlike isLowIEVersion, this holds for every Internet Explorer version, 11 included.
        return isIE();
    }
}
