// Stand-in for the report engine's cell (report calculation engine): a value at a place in the grid.
package com.fr.report.cell;

import com.fr.base.Style;

/**
 * A cell of a report: its value, its place and span in the grid, and its style.
 */
public interface CellElement {

    Object getValue();

    Style getStyle();

    int getColumn();

    int getRow();

    int getColumnSpan();

    int getRowSpan();

    /**
     * Returns where pages break around the cell, or null for nowhere in particular.
     */
    default com.fr.report.cell.cellattr.CellPageAttr getCellPageAttr() {
        return null;
    }

    /**
     * Returns the cell's hyperlinks, or null when it has none.
     */
    default com.fr.js.NameJavaScriptGroup getNameHyperlinkGroup() {
        return null;
    }

    void setStyle(Style style);
}
