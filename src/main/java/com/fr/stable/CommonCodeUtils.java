package com.fr.stable;

/**
 * Encodings shared by the server and its pages.
 */
public class CommonCodeUtils {

    private CommonCodeUtils() {
    }

    /**
     * Encodes the text as JavaScript's encodeURIComponent does.
     */
    public static String encodeURIComponent(String text) {
        return CodeUtils.encodeURIComponent(text);
    }

    /**
     * Escapes the text for a JavaScript string literal: backslashes, quotes, line breaks and
     * tabs.
     */
    public static String javascriptEncode(String text) {
        // Null passes through as null rather than becoming empty text.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                // Both quote kinds are escaped, so the result fits a literal quoted either way.
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                // A raw line break would end the literal, so breaks are written as escapes. All
                // other characters are copied as they are.
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
