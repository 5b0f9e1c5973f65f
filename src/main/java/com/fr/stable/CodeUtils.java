package com.fr.stable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodings of text for URLs.
 */
public class CodeUtils {

    private static final int[] PASSWORD_KEY = {19, 78, 10, 15, 100, 213, 43, 23};
    private static final String PASSWORD_PREFIX = "___";

    /**
     * Encodes the text as JavaScript's encodeURIComponent does: UTF-8 percent escapes for
     * everything but letters, digits and - _ . ! ~ * ' ( ).
     */
    public static String encodeURIComponent(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%27", "'")
                    .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes each character outside ASCII, and each bracket, as its hexadecimal code in brackets,
     * such as "[4e2d]", so the text passes through any URL charset.
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c > 127 || c == '[' || c == ']') {
                sb.append('[').append(Integer.toHexString(c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes a password for storing: "___" and, for each character, four hexadecimal digits of the
     * character mixed with a repeating key, so the stored text is not the password itself.
     */
    public static String customPasswordEncode(String password) {
        if (password == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(PASSWORD_PREFIX);
        for (int i = 0; i < password.length(); i++) {
            String hex = Integer.toHexString(password.charAt(i) ^ PASSWORD_KEY[i % PASSWORD_KEY.length]);
            for (int j = hex.length(); j < 4; j++) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Encodes the text the way passwords are stored (see customPasswordEncode).
     */
    public static String passwordEncode(String text) {
        return customPasswordEncode(text);
    }

    /**
     * The text that passwordEncode stored; a text not in that form, such as a password saved before
     * passwords were encoded, is returned as it is.
     */
    public static String passwordDecode(String text) {
        if (text == null || !text.startsWith(PASSWORD_PREFIX) || (text.length() - PASSWORD_PREFIX.length()) % 4 != 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = PASSWORD_PREFIX.length(), n = 0; i < text.length(); i += 4, n++) {
            sb.append((char) (Integer.parseInt(text.substring(i, i + 4), 16) ^ PASSWORD_KEY[n % PASSWORD_KEY.length]));
        }
        return sb.toString();
    }
}
