package com.fr.base;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A list of numbers that grows when set past its end; unset places hold the default.
 */
public class DynamicNumberList implements Cloneable, Serializable {

    private final int defaultValue;
    private int[] values = new int[0];

    public DynamicNumberList(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int get(int index) {
        // Places past the end read as the default.
        return index < values.length ? values[index] : defaultValue;
    }

    public void set(int index, int value) {
        if (index >= values.length) {
            int old = values.length;
            // Grows to exactly index + 1. For example, with default 5, set(3, 9) on an empty list
            // gives [5,5,5,9].
            values = Arrays.copyOf(values, index + 1);
            Arrays.fill(values, old, index + 1, defaultValue);
        }
        values[index] = value;
    }

    /**
     * The number of places set so far, the unset ones before the last included.
     */
    public int size() {
        // For example, this is 4 after set(3, ...) on an empty list.
        return values.length;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DynamicNumberList clone = (DynamicNumberList) super.clone();
        // The array is copied so that setting on the clone leaves this list unchanged.
        clone.values = values.clone();
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Lists that read the same but differ in length are not equal, such as an empty list and
        // one holding only the default.
        return o instanceof DynamicNumberList && ((DynamicNumberList) o).defaultValue == defaultValue
                && Arrays.equals(((DynamicNumberList) o).values, values);
    }

    @Override
    public int hashCode() {
        return defaultValue * 31 + Arrays.hashCode(values);
    }
}
