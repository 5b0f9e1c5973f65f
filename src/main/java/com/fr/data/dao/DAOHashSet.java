package com.fr.data.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * The beans related to one owner through a relation mapper, read and changed through a session.
 * For a one-to-many relation the members are the child beans; for many-to-many ones they are
 * relation objects of the related beans.
 */
public class DAOHashSet {

    private DataAccessObjectSession session;
    private RelationFCMapper mapper;
    private Class ownerClass;
    private long ownerId;

    public DAOHashSet(DataAccessObjectSession session, RelationFCMapper mapper, Class ownerClass, Object ownerId) {
        this.session = session;
        this.mapper = mapper;
        this.ownerClass = ownerClass;
        // The owner id must be a Number; it is kept as a long.
        this.ownerId = ((Number) ownerId).longValue();
    }

    /**
     * The members: child beans, or relation objects holding the related ids.
     */
    public Set toSet() {
        // One-to-many members are the child rows whose child column holds the owner id.
        if (mapper instanceof OToMRelationFCMapper) {
            return new LinkedHashSet(children());
        }
        // The LinkedHashSet keeps the relation table's id order.
        return new LinkedHashSet(session.relationRows(ownerClass, mapper, ownerId, false));
    }

    /**
     * The members in order, with relation objects that hold the related beans themselves; with
     * byName the relations are ordered by the text of their first bean.
     */
    public Iterator iterator(boolean byName) {
        if (mapper instanceof OToMRelationFCMapper) {
            return children().iterator();
        }
        List<RelationObject> list = new ArrayList<RelationObject>();
        Class[] classes = mapper.getRelatedClasses();
        for (RelationObject row : session.relationRows(ownerClass, mapper, ownerId, false)) {
            DAOBean[] beans = new DAOBean[classes.length];
            for (int i = 0; i < classes.length; i++) {
                // Each related id is loaded with its own query, and getValue must give a Long for
                // that class.
                beans[i] = (DAOBean) session.load(classes[i], ((Long) row.getValue(classes[i])).longValue());
            }
            // A relation whose bean no longer loads is left out of the iteration.
            if (hasAll(beans)) {
                // The returned objects carry the related beans themselves, not just their ids.
                list.add(RelationObject.getInstance(row.getId(), row.getClassArrayKey(), beans, true));
            }
        }
        if (byName) {
            // Sorting compares String.valueOf of the first related class's value, so it follows
            // that value's toString, and a null sorts as "null".
            list.sort((a, b) -> String.valueOf(a.getValue(classes[0])).compareTo(String.valueOf(b.getValue(classes[0]))));
        }
        return list.iterator();
    }

    private static boolean hasAll(DAOBean[] beans) {
        for (DAOBean bean : beans) {
            if (bean == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a child bean, a related bean, or a relation object of related beans; true when it was
     * added.
     */
    public boolean add(Object member) {
        if (mapper instanceof OToMRelationFCMapper) {
            // The child is pointed at the owner before it is saved, so its child column stores the
            // owner id.
            DataAccessObjectSession.setField(member, childField(), Long.valueOf(ownerId));
            session.save(member);
            return true;
        }
        long id = session.addRelation(ownerClass, mapper, ownerId, relatedIds(member));
        // An id of -1 means the relation already existed, and the object's id is then left as it
        // is.
        if (id >= 0 && member instanceof RelationObject) {
            ((RelationObject) member).setId(id);
        }
        return id >= 0;
    }

    /**
     * Removes a child bean (matched on all its columns but the id), a related bean, or a relation
     * object of related beans; true when one was removed.
     */
    public boolean remove(Object member) {
        if (mapper instanceof OToMRelationFCMapper) {
            ObjectTableMapper child = session.getMapper(member.getClass());
            // The owner link is set first so that this column is matched as well.
            DataAccessObjectSession.setField(member, childField(), Long.valueOf(ownerId));
            Map<String, Object> fields = new LinkedHashMap<String, Object>();
            for (FieldColumnMapper fcm : child.getColumnMappers()) {
                // The id is left out, so a child is found by its content even when the given
                // object's id differs.
                if (!(fcm instanceof PrimaryKeyFCMapper)) {
                    fields.put(fcm.getFieldName(), DataAccessObjectSession.getField(member, fcm.getFieldName()));
                }
            }
            return session.deleteByFields(member.getClass(), fields);
        }
        return session.removeRelation(ownerClass, mapper, ownerId, relatedIds(member));
    }

    private List children() {
        OToMRelationFCMapper otom = (OToMRelationFCMapper) mapper;
        // Children are those whose child column holds the owner id, returned in id order.
        return session.listByFieldValue(otom.getChildClass(), otom.getChildColumn(), Long.valueOf(ownerId));
    }

    private String childField() {
        OToMRelationFCMapper otom = (OToMRelationFCMapper) mapper;
        // This turns the child column into its field name, because setField works on field names.
        return session.getMapper(otom.getChildClass()).findColumnMapper(otom.getChildColumn()).getFieldName();
    }

    private long[] relatedIds(Object member) {
        Class[] classes = mapper.getRelatedClasses();
        long[] ids = new long[classes.length];
        for (int i = 0; i < classes.length; i++) {
            if (member instanceof RelationObject) {
                ids[i] = ((RelationObject) member).getValueID(classes[i]);
            } else {
                // A plain bean gives its own id at every position, so with several related classes
                // each position gets the same id.
                ids[i] = ((DAOBean) member).getId();
            }
        }
        return ids;
    }
}
