package com.fr.stable;

/**
 * Marker values that stand for a missing cell where null can't be told apart from a value.
 */
public final class Primitive {

    /**
     * A cell that holds no value.
     */
    public static final Primitive NULL = new Primitive("NULL");

    private final String name;

    /**
     * Private, so the declared markers are the only instances and compare by identity.
     */
    private Primitive(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
