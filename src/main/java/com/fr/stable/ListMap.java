package com.fr.stable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps its entries in the order they were put.
 */
public class ListMap<K, V> extends LinkedHashMap<K, V> {

    public ListMap() {
        super();
    }

    /**
     * The copy keeps the given map's iteration order.
     */
    public ListMap(Map<? extends K, ? extends V> map) {
        super(map);
    }
}
