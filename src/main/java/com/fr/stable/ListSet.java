package com.fr.stable;

import java.util.LinkedHashSet;

/**
 * A set that keeps its items in the order they were first added.
 */
public class ListSet<T> extends LinkedHashSet<T> {

    /**
     * A fixed id keeps serialized sets readable across changes to this class.
     */
    private static final long serialVersionUID = 1L;
}
