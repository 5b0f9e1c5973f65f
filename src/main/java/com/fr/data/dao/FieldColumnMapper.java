package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps a field of a bean to a column of its table.
 */
public abstract class FieldColumnMapper {

    private String fieldName;
    private int sqlType;
    private String columnName;
    private ColumnSize columnSize;
    private boolean nullable;
    private FCValueMapper valueMapper;

    protected FieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable, FCValueMapper valueMapper) {
        this.fieldName = fieldName;
        this.sqlType = sqlType;
        // A null column name falls back to the field name, so a field "name" with no column given
        // is stored in column "name".
        this.columnName = columnName == null ? fieldName : columnName;
        this.columnSize = columnSize;
        this.nullable = nullable;
        this.valueMapper = valueMapper;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getSqlType() {
        return sqlType;
    }

    public ColumnSize getColumnSize() {
        return columnSize;
    }

    public boolean isNullable() {
        return nullable;
    }

    /**
     * The value to store for the field's value.
     */
    public Object field2Value(Object field) {
        // With no value mapper the value is stored as it is; the foreign-key mapper passes null
        // here and converts in its own override.
        return valueMapper == null ? field : valueMapper.field2Value(field);
    }

    /**
     * The field's value for a stored value.
     */
    public Object value2Field(Object value) {
        // Also unchanged without a value mapper, so a field read back gets exactly the stored
        // value.
        return valueMapper == null ? value : valueMapper.value2Field(value);
    }
}
