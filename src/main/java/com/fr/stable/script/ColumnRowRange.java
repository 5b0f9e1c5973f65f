package com.fr.stable.script;

/**
 * A reference to a cell or a range of cells, such as A1 or A1:B3 (columns and rows from 0).
 */
public class ColumnRowRange {

    /**
     * A1:B3 is held as column 0, row 0, toColumn 1, toRow 2. The order of the ends is not checked.
     */
    private final int column;
    private final int row;
    private final int toColumn;
    private final int toRow;

    public ColumnRowRange(int column, int row, int toColumn, int toRow) {
        this.column = column;
        this.row = row;
        this.toColumn = toColumn;
        this.toRow = toRow;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getToColumn() {
        return toColumn;
    }

    public int getToRow() {
        return toRow;
    }
}
