// Stand-in for the engine's fill-in cell (report calculation engine): holds its value and whether
// it is deleted.
package com.fr.report.cell;

/**
 * A cell of a fill-in sheet: its value may be changed, and the cell may be marked deleted.
 */
public class WriteCellElement extends DefaultCellElement {

    private boolean del;

    public WriteCellElement(int column, int row, Object value) {
        super(column, row, value);
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }
}
