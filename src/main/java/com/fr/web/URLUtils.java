package com.fr.web;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads query strings.
 */
public class URLUtils {

    private URLUtils() {
    }

    /**
     * Splits a query string on "&" into name-value pairs, each decoded as UTF-8; a pair without
     * "=" has a null value, and empty parts are left out.
     */
    public static List<NameValuePair> parse(String query) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Splitting happens before decoding, so an encoded %26 or %3D stays inside a name or
        // value. A null query throws.
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            // Only the first "=" splits, so "a=b=c" gives name "a" and value "b=c". "=x" gives
            // name "" and value "x".
            int eq = part.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            // URLDecoder turns "+" into a space. A malformed "%" escape throws
            // IllegalArgumentException.
            String value = eq < 0 ? null : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            pairs.add(new BasicNameValuePair(name, value));
        }
        return pairs;
    }
}
