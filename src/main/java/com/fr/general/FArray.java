package com.fr.general;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An array value of a formula, such as the roles of the current user.
 */
public class FArray<T> {

    private final List<T> list = new ArrayList<T>();

    public FArray() {
    }

    public FArray(Collection<? extends T> items) {
        // A null collection throws a NullPointerException.
        list.addAll(items);
    }

    public FArray(T[] items) {
        for (T item : items) {
            list.add(item);
        }
    }

    public int length() {
        return list.size();
    }

    public T elementAt(int index) {
        return list.get(index);
    }

    public void add(T item) {
        list.add(item);
    }

    public List<T> toList() {
        // A copy: changing the list leaves the array unchanged.
        return new ArrayList<T>(list);
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the elements are equal in the same order; hashCode agrees.
        return o instanceof FArray && ((FArray) o).list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
