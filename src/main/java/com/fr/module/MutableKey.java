package com.fr.module;

/**
 * A key under which activators collect values with {@link Activator#addMutable}. Whoever reads
 * the key gets every value registered under it, in registration order.
 */
public class MutableKey<T> {

    /**
     * Keys compare by identity, not by name: two keys with the same name collect their values
     * separately.
     */
    private final String name;

    public MutableKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
