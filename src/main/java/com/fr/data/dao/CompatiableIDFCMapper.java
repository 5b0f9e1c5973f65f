package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps a field that holds a bean of another table to a column that holds that bean's id: saving
 * the owner saves the held bean first and stores its id, loading the owner loads the held bean by
 * the stored id, and a null field stores a null column.
 */
public class CompatiableIDFCMapper extends FieldColumnMapper {

    private Class foreignClass;

    public CompatiableIDFCMapper(Class foreignClass, String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
        super(fieldName, sqlType, columnName, columnSize, nullable, null);
        this.foreignClass = foreignClass;
    }

    /**
     * The class of the held bean.
     */
    public Class getForeignClass() {
        return foreignClass;
    }

    /**
     * The id of the held bean, or null for none.
     */
    public Object field2Value(Object held) {
        // A number is taken to be an id already, such as a value read back from the column, and
        // passes through unchanged.
        if (held == null || held instanceof Number) {
            return held;
        }
        // Otherwise the held bean's id field is read by reflection and widened to Long. A
        // non-numeric id throws ClassCastException.
        return Long.valueOf(((Number) DataAccessObjectSession.getField(held, "id")).longValue());
    }
}
