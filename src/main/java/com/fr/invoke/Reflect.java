package com.fr.invoke;

import java.lang.reflect.Field;

/**
 * Reads fields of an object by name, whatever their access, searching its class and superclasses.
 */
public class Reflect {

    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /**
     * The value of the named field, wrapped for further reads.
     *
     * @throws IllegalArgumentException when no class of the object declares the field
     */
    public Reflect field(String name) {
        // Walks up from the runtime class, so a field declared in a superclass is found too; when
        // names repeat, the nearest class's field wins.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Lets private and protected fields be read.
                field.setAccessible(true);
                // The value may be null; calling field() on that result then throws
                // NullPointerException.
                return new Reflect(field.get(object));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked: a wrong T fails with ClassCastException where the caller assigns the result.
        return (T) object;
    }
}
