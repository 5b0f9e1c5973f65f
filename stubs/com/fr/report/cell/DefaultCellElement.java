// Stand-in for the report engine's cells (report calculation engine): holds what it is given.
package com.fr.report.cell;

import com.fr.base.Style;

/**
 * A cell that holds the value, place, span and style given to it.
 */
public class DefaultCellElement implements CellElement {

    private final int column;
    private final int row;
    private final int columnSpan;
    private final int rowSpan;
    private Object value;
    private Style style = Style.DEFAULT_STYLE;
    private com.fr.report.cell.cellattr.CellPageAttr cellPageAttr;
    private com.fr.js.NameJavaScriptGroup nameHyperlinkGroup;

    public DefaultCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    public DefaultCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public com.fr.report.cell.cellattr.CellPageAttr getCellPageAttr() {
        return cellPageAttr;
    }

    public void setCellPageAttr(com.fr.report.cell.cellattr.CellPageAttr cellPageAttr) {
        this.cellPageAttr = cellPageAttr;
    }

    @Override
    public com.fr.js.NameJavaScriptGroup getNameHyperlinkGroup() {
        return nameHyperlinkGroup;
    }

    public void setNameHyperlinkGroup(com.fr.js.NameJavaScriptGroup nameHyperlinkGroup) {
        this.nameHyperlinkGroup = nameHyperlinkGroup;
    }
}
