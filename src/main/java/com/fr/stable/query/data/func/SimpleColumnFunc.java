package com.fr.stable.query.data.func;

/**
 * Aggregate functions over a column.
 */
public enum SimpleColumnFunc {
    /**
     * The number of rows whose column is set (and that meet the column's restriction).
     */
    COUNT
}
