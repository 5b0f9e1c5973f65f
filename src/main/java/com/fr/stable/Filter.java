package com.fr.stable;

/**
 * Accepts or refuses values.
 */
public interface Filter<T> {

    /**
     * True keeps the value, false drops it.
     */
    boolean accept(T t);
}
