package com.fr.data.dao;

/**
 * Converts a field's value to the value stored in its column and back; by default unchanged.
 */
public interface FCValueMapper {

    /**
     * The column value for the field value.
     */
    default Object field2Value(Object field) {
        // Both directions default to identity, so a mapper need override only the direction it
        // changes.
        return field;
    }

    /**
     * The field value for the column value.
     */
    default Object value2Field(Object value) {
        return value;
    }
}
