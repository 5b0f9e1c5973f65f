package com.fr.stable;

import java.util.Arrays;
import java.util.Objects;

/**
 * Helpers for writing equals and hashCode.
 */
public class AssistUtils {

    /**
     * Tells whether two objects are equal, null being equal to null.
     */
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Tells whether two numbers are equal.
     */
    public static boolean equals(double a, double b) {
        // Double.compare treats NaN as equal to NaN, and 0.0 as different from -0.0.
        return Double.compare(a, b) == 0;
    }

    /**
     * Returns a hash code over the given values.
     */
    public static int hashCode(Object... values) {
        // Order matters, and a null values array hashes to 0.
        return Arrays.hashCode(values);
    }
}
