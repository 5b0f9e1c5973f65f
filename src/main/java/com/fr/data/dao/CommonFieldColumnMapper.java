package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps a plain field to a column; the column takes the field's name unless another is given, and
 * is nullable unless said otherwise.
 */
public class CommonFieldColumnMapper extends FieldColumnMapper {

    public CommonFieldColumnMapper(String fieldName, int sqlType, ColumnSize columnSize) {
        // The column name defaults to the field name, and nullable defaults to true.
        this(fieldName, sqlType, fieldName, columnSize, true);
    }

    public CommonFieldColumnMapper(String fieldName, int sqlType, ColumnSize columnSize, boolean nullable) {
        this(fieldName, sqlType, fieldName, columnSize, nullable);
    }

    public CommonFieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize) {
        this(fieldName, sqlType, columnName, columnSize, true);
    }

    public CommonFieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
        // No value mapper is used, so null is passed to the base class.
        super(fieldName, sqlType, columnName, columnSize, nullable, null);
    }

    public CommonFieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable, FCValueMapper valueMapper) {
        super(fieldName, sqlType, columnName, columnSize, nullable, valueMapper);
    }
}
