package com.fr.stable.xml;

import java.io.Serializable;

/**
 * An object that writes itself as XML and reads itself back.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable, Serializable {

    /**
     * Object.clone is protected; redeclaring it here lets callers clone through this interface.
     */
    Object clone() throws CloneNotSupportedException;
}
