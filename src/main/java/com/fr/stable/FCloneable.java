package com.fr.stable;

/**
 * An object that can be cloned through its public clone method.
 */
public interface FCloneable extends Cloneable {

    /**
     * Redeclared public so clone can be called through the interface; Object's own is protected.
     */
    Object clone() throws CloneNotSupportedException;
}
