/*
 * Plain value holder for one cell to be placed in a sheet: sheet index, column, row and value.
 * Equality and hash code cover all four fields, so cells that match in every field count as
 * duplicates in hash-based collections.
 */
package com.fr.io.exporter.excel.direct;

import com.fr.stable.AssistUtils;

public class DirectExcelCell {

    /**
     * Stays 0, the first sheet, unless set.
     */
    private int sheetIndex = 0;
    private int column;
    private int row;
    private Object value;

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * 判断两个对象是否相等
     *
     * @ param obj 待比较的对象
     * return 是则返回true, 否则返回false
     */
    @Override
    public boolean equals(Object obj) {
        // The value is compared with AssistUtils.equals like the positions, and hashCode uses the
        // same four fields, which keeps equals and hashCode consistent.
        return obj instanceof DirectExcelCell &&
                AssistUtils.equals(sheetIndex, ((DirectExcelCell) obj).sheetIndex) &&
                AssistUtils.equals(column, ((DirectExcelCell) obj).column) &&
                AssistUtils.equals(row, ((DirectExcelCell) obj).row) &&
                AssistUtils.equals(value, ((DirectExcelCell) obj).value);
    }

    /**
     * 返回对象的hashCode
     *
     * return 哈希值
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sheetIndex, column, row, value);
    }
}
