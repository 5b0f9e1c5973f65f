package com.fr.general;

import com.fr.base.BaseFormula;
import com.fr.script.Calculator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Conversions of loosely typed values.
 */
public class GeneralUtils {

    /**
     * Volatile, so a path set in one thread is seen by the others.
     */
    private static volatile String buildPath;

    /**
     * Sets the resource that holds the build information of the running product.
     */
    public static void setBuildPath(String path) {
        buildPath = path;
    }

    public static String getBuildPath() {
        return buildPath;
    }

    /**
     * The build number of the running product: the first line of the build resource on the class
     * path, or an empty text when there is none.
     */
    public static String readBuildNO() {
        // Read once into a local, so a path set at the same time can't change it between the check
        // and the read.
        String path = buildPath;
        if (path == null) {
            return "";
        }
        // A leading slash makes the path start at the class path's root, not at this class's
        // package.
        InputStream in = GeneralUtils.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
        if (in == null) {
            return "";
        }
        // The reader closes the stream on every path out.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The value as a number: numbers as they are, text parsed, anything else (or text that is no
     * number) zero.
     */
    public static Number objectToNumber(Object obj) {
        Number number = objectToNumberReturnNull(obj);
        // "abc" or null gives Integer 0.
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
            // true gives 1 and false gives 0, as Integers.
            return ((Boolean) obj) ? 1 : 0;
        }
        if (obj == null) {
            return null;
        }
        // Text is trimmed and tried as a Long first, so whole numbers stay exact: " 12 " gives
        // Long 12, "1.5" Double 1.5, "1e3" Double 1000.0.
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
        // The context loader sees the classes of the running web application as well; the class is
        // initialised on load.
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    }

    /**
     * Adds the value to the formulas to evaluate when it is a formula.
     */
    public static void dealBuidExecuteSequence(Object value, List executeSequence, Calculator calculator) {
        // Only formulas are added; any other value is left out.
        if (value instanceof BaseFormula) {
            executeSequence.add(value);
        }
    }

    /**
     * Returns the locale that its text names, such as {@code zh_CN} or {@code en-US}.
     */
    public static Locale createLocale(String text) {
        // Splits at "_" or "-"; parts after the second are dropped, so "zh_CN_x" gives zh_CN.
        String[] parts = text.trim().split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
