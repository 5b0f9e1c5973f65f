package com.fr.event;

/**
 * An event that listeners wait for, carrying a parameter of the given type.
 */
public interface Event<T> {
}
