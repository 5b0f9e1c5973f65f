package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps a field that holds the id of another bean (the "one" side of a many-to-one link) to its
 * column.
 */
public class MToOForeignFCMapper extends FieldColumnMapper {

    private Class foreignClass;
    private String foreignColumn;

    public MToOForeignFCMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable,
                               Class foreignClass, boolean cascade) {
        // The short form links to the foreign class's "id" column.
        this(fieldName, sqlType, columnName, columnSize, nullable, foreignClass, "id", cascade, false);
    }

    public MToOForeignFCMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable,
                               Class foreignClass, String foreignColumn, boolean cascade, boolean lazy) {
        // No value mapper: field2Value below does the conversion, and value2Field hands the stored
        // id back unchanged rather than as a bean.
        super(fieldName, sqlType, columnName, columnSize, nullable, null);
        this.foreignClass = foreignClass;
        this.foreignColumn = foreignColumn;
    }

    public Class getForeignClass() {
        return foreignClass;
    }

    public String getForeignColumn() {
        return foreignColumn;
    }

    public Object field2Value(Object field) {
        // A bean is stored as its id boxed as a Long; anything else, a bare id or null, is stored
        // as it is.
        return field instanceof DAOBean ? Long.valueOf(((DAOBean) field).getId()) : field;
    }
}
