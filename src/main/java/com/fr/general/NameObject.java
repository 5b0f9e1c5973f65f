package com.fr.general;

import java.io.Serializable;

/**
 * A named object.
 */
public class NameObject implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Object object;

    public NameObject(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NameObject && ComparatorUtils.equals(((NameObject) obj).name, name)
                && ComparatorUtils.equals(((NameObject) obj).object, object);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, so objects equal by name and object always share a hash, and a
        // change of the object leaves the hash unchanged.
        return name == null ? 0 : name.hashCode();
    }

    /**
     * A copy whose object is cloned too when it can be.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy shares the object until the reflective clone below replaces it.
        NameObject clone = (NameObject) super.clone();
        if (object instanceof Cloneable) {
            try {
                // Object.clone is protected, so a public clone method is looked up by reflection;
                // a Cloneable class without one throws here.
                clone.object = object.getClass().getMethod("clone").invoke(object);
            } catch (Exception ignore) {
                // an object that can't be cloned is shared
            }
        }
        return clone;
    }

    @Override
    public String toString() {
        return name + ":" + object;
    }
}
