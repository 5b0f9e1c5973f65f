package com.fr.stable;

/**
 * String helpers used across the program.
 */
public class StringUtils {

    public static final String EMPTY = "";

    private StringUtils() {
    }

    /**
     * Returns true when the text is null or has no characters.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Returns true when the text is null, empty or only white space.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace does not count a no-break space, so text made only of those
            // is not blank.
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * Null-safe equality of two strings.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Null-safe test that the text contains the part.
     */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /**
     * Joins the items' string forms with the separator; null items give empty parts.
     */
    public static String join(Object[] items, String separator) {
        // A null array gives null, not empty text.
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // For example, ["a", null, "b"] joined with "," gives "a,,b".
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the text starting with the given prefix, adding it when missing.
     */
    public static String perfectStart(String text, String prefix) {
        if (text == null) {
            // Null text becomes the prefix alone.
            return prefix;
        }
        return text.startsWith(prefix) ? text : prefix + text;
    }
}
