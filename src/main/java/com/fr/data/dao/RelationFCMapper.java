package com.fr.data.dao;

import java.sql.Types;

/**
 * Maps a collection field of a bean to the rows that relate the bean to others; it has no column
 * in the bean's own table.
 */
public abstract class RelationFCMapper extends FieldColumnMapper {

    protected RelationFCMapper(String fieldName) {
        // The column name is null because the relation's rows lie outside the bean's own table.
        super(fieldName, Types.BIGINT, null, null, true, null);
    }

    /**
     * The classes on the other side(s) of the relation.
     */
    public abstract Class[] getRelatedClasses();
}
