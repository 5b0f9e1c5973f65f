package com.fr.stable;

import java.io.Serializable;

/**
 * A place in a grid: a column and a row, both counted from 0.
 */
public class ColumnRow implements Serializable {

    private final int column;
    private final int row;

    private ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public static ColumnRow valueOf(int column, int row) {
        return new ColumnRow(column, row);
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by value, since valueOf makes a new object each call; this keeps places
        // usable as map keys.
        return o instanceof ColumnRow && ((ColumnRow) o).column == column && ((ColumnRow) o).row == row;
    }

    @Override
    public int hashCode() {
        // For example, (1,2) hashes to 33. (0,31) and (1,0) share a hash, and equals tells them
        // apart.
        return column * 31 + row;
    }

    @Override
    public String toString() {
        return column + "," + row;
    }
}
