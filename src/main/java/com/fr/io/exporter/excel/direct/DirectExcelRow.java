package com.fr.io.exporter.excel.direct;

/**
 * One database row on its way to a sheet: its sheet, its row index there and its cells.
 */
public class DirectExcelRow {

    private int sheetIndex;
    /**
     * The index within its own sheet.
     */
    private int row;
    private DirectExcelCell[] rowCells;

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public DirectExcelCell[] getRowCells() {
        return rowCells;
    }

    /**
     * Kept as given, not copied, so later changes to the array show in this row.
     */
    public void setRowCells(DirectExcelCell[] rowCells) {
        this.rowCells = rowCells;
    }
}
