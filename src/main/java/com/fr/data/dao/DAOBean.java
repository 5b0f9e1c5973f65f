package com.fr.data.dao;

/**
 * A bean kept in a table row, known by its id. Equality and hash code come from the bean's
 * properties.
 */
public abstract class DAOBean implements Cloneable {

    /**
     * -1 marks a bean with no row yet; a NORMAL session gives such a bean the next id when it is
     * saved.
     */
    protected long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The hash code of the properties that {@link #equals4Properties(Object)} compares.
     */
    protected abstract int hashCode4Properties();

    /**
     * Whether the other bean has the same properties.
     */
    public abstract boolean equals4Properties(Object obj);

    public boolean equals(Object obj) {
        // Equality and the hash code come from the properties, so the id counts only if a subclass
        // compares it.
        return this == obj || equals4Properties(obj);
    }

    public int hashCode() {
        return hashCode4Properties();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
