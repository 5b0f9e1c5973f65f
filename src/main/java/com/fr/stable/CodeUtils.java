package com.fr.stable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodings of text for URLs.
 */
public class CodeUtils {

    /**
     * Encodes the text as JavaScript's encodeURIComponent does: UTF-8 percent escapes for
     * everything but letters, digits and - _ . ! ~ * ' ( ).
     */
    public static String encodeURIComponent(String text) {
        if (text == null) {
            return null;
        }
        try {
            // URLEncoder does form encoding. It writes a space as '+' and escapes ! ' ( ) ~, and
            // these replaces undo that. A '+' in the text was already written as %2B, so only
            // spaces become %20.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%27", "'")
                    .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not reached.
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
            // Brackets are escaped as well, so a written "[xx]" can't be mistaken for brackets in
            // the text. For example, "a[" gives "a[5b]" and 'é' gives "[e9]"; the hex is not
            // padded.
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
        int[] key = {19, 78, 10, 15, 100, 213, 43, 23};
        StringBuilder sb = new StringBuilder("___");
        for (int i = 0; i < password.length(); i++) {
            // Each key value is below 256 and a char has 16 bits, so the mix stays within 16 bits
            // and never needs more than four hex digits.
            String hex = Integer.toHexString(password.charAt(i) ^ key[i % key.length]);
            // Pads to four digits so the output splits at fixed widths. A mixed value of 0x72 is
            // written "0072".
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
}
