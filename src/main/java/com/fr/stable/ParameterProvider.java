package com.fr.stable;

import java.io.Serializable;

/**
 * A named parameter whose value may be a constant or a formula.
 */
public interface ParameterProvider extends Cloneable, Serializable {

    String getName();

    void setName(String name);

    Object getValue();

    void setValue(Object value);

    /**
     * Returns the value as text, empty text for no value.
     */
    String valueToString();

    /**
     * Redeclared public so a parameter can be cloned through the interface.
     */
    Object clone() throws CloneNotSupportedException;
}
