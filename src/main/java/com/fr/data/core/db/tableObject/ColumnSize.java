package com.fr.data.core.db.tableObject;

/**
 * The size of a column: its length, or its precision for numbers.
 */
public class ColumnSize {

    private int size;

    public ColumnSize(int size) {
        // The value is used as given, with no range check.
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
