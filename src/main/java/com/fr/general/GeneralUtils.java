package com.fr.general;

/**
 * Conversions of loosely typed values.
 */
public class GeneralUtils {

    /**
     * The value as a number: numbers as they are, text parsed, anything else (or text that is no
     * number) zero.
     */
    public static Number objectToNumber(Object obj) {
        Number number = objectToNumberReturnNull(obj);
        return number == null ? Integer.valueOf(0) : number;
    }

    /**
     * The value as a number, or null when it is none.
     */
    public static Number objectToNumberReturnNull(Object obj) {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj) ? 1 : 0;
        }
        if (obj == null) {
            return null;
        }
        String text = obj.toString().trim();
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    /**
     * The value as text; null gives the empty string.
     */
    public static String objectToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Loads a class by name through this thread's class loader.
     */
    public static Class<?> classForName(String className) throws ClassNotFoundException {
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    }
}
