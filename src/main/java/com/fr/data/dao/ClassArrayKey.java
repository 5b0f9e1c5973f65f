package com.fr.data.dao;

import java.util.Arrays;

/**
 * An ordered list of classes, used as the key that tells which beans a relation holds.
 */
public class ClassArrayKey {

    private final Class[] classes;

    private ClassArrayKey(Class[] classes) {
        this.classes = classes;
    }

    public static ClassArrayKey getInstance(Class[] classes) {
        // The array is copied on the way in and out, so a key already used in a hash map cannot
        // change underneath it.
        return new ClassArrayKey(classes.clone());
    }

    public Class[] getClasses() {
        return classes.clone();
    }

    /**
     * The position of the class in the key, or -1.
     */
    public int indexOf(Class clazz) {
        for (int i = 0; i < classes.length; i++) {
            // Classes are compared by identity; when a class repeats, the first position wins.
            if (classes[i] == clazz) {
                return i;
            }
        }
        return -1;
    }

    public boolean equals(Object obj) {
        return obj instanceof ClassArrayKey && Arrays.equals(classes, ((ClassArrayKey) obj).classes);
    }

    public int hashCode() {
        return Arrays.hashCode(classes);
    }
}
