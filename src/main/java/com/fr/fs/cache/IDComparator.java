package com.fr.fs.cache;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders folder ids (Long) by value.
 */
public class IDComparator implements Comparator, Serializable {

    private static final IDComparator INSTANCE = new IDComparator();

    private IDComparator() {
    }

    public static IDComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be Long. They are compared by value, so two distinct Long objects of
        // one id compare as 0.
        return Long.compare(((Long) o1).longValue(), ((Long) o2).longValue());
    }
}
