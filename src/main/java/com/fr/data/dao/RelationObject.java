package com.fr.data.dao;

import java.util.Arrays;

/**
 * One row of a relation: its id and the beans it relates, held either as the beans themselves or
 * as their ids.
 */
public class RelationObject {

    private long id;
    private ClassArrayKey key;
    private Object[] values;

    private RelationObject(long id, ClassArrayKey key, Object[] values) {
        this.id = id;
        this.key = key;
        this.values = values;
    }

    /**
     * A new relation of the beans, holding the beans.
     */
    public static RelationObject getInstance(DAOBean[] beans) {
        // The classes stand in the order of the beans, so the key's class order matches the order
        // of the values.
        Class[] classes = new Class[beans.length];
        for (int i = 0; i < beans.length; i++) {
            classes[i] = beans[i].getClass();
        }
        // The id is -1 until setId gives one.
        return getInstance(-1, ClassArrayKey.getInstance(classes), beans, true);
    }

    /**
     * A relation with the id over the beans named by the key; it holds the beans when isObj is
     * true, else their ids.
     */
    public static RelationObject getInstance(long id, ClassArrayKey key, DAOBean[] beans, boolean isObj) {
        Object[] values = new Object[beans.length];
        for (int i = 0; i < beans.length; i++) {
            values[i] = isObj ? beans[i] : Long.valueOf(beans[i].getId());
        }
        return new RelationObject(id, key, values);
    }

    /**
     * Holds ids only; ids[i] belongs to classes[i], so both arrays must have the same length and
     * order.
     */
    static RelationObject withIds(long id, Class[] classes, long[] ids) {
        Object[] values = new Object[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = Long.valueOf(ids[i]);
        }
        return new RelationObject(id, ClassArrayKey.getInstance(classes), values);
    }

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public ClassArrayKey getClassArrayKey() {
        return key;
    }

    /**
     * The bean (or its id) held for the class, or null when the relation has none.
     */
    public Object getValue(Class clazz) {
        // The position of the class in the key is also its position in values; a class the key
        // lacks gives -1.
        int index = key.indexOf(clazz);
        return index < 0 ? null : values[index];
    }

    /**
     * The id of the bean held for the class, or -1.
     */
    public long getValueID(Class clazz) {
        Object value = getValue(clazz);
        if (value instanceof DAOBean) {
            return ((DAOBean) value).getId();
        }
        // Every value is either a bean or a Number, so the cast holds for ids.
        return value == null ? -1 : ((Number) value).longValue();
    }

    /**
     * Both forms come down to ids, so a relation holding beans equals one holding the same beans'
     * ids.
     */
    private long[] ids() {
        long[] ids = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            ids[i] = value instanceof DAOBean ? ((DAOBean) value).getId() : ((Number) value).longValue();
        }
        return ids;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RelationObject)) {
            return false;
        }
        RelationObject other = (RelationObject) obj;
        return key.equals(other.key) && Arrays.equals(ids(), other.ids());
    }

    public int hashCode() {
        // The bean ids are read at each call, so a held bean whose id changes also changes the
        // hash; a relation kept in a hash set must not have its beans' ids change.
        return key.hashCode() * 31 + Arrays.hashCode(ids());
    }

    public String toString() {
        return "RelationObject" + Arrays.asList(values);
    }
}
