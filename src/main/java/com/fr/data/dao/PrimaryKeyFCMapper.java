package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps the id field to the primary key column.
 */
public class PrimaryKeyFCMapper extends FieldColumnMapper {

    public PrimaryKeyFCMapper(String fieldName, int sqlType, ColumnSize columnSize) {
        // The column takes the field's own name.
        super(fieldName, sqlType, fieldName, columnSize, false, null);
    }

    public PrimaryKeyFCMapper(String fieldName, int sqlType, ColumnSize columnSize, boolean nullable, boolean autoIncrement) {
        this(fieldName, sqlType, columnSize);
    }
}
