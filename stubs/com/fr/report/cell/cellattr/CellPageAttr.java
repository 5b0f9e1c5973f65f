// Stand-in for the engine's cell page-break attribute (page layout): holds the flags set on it.
package com.fr.report.cell.cellattr;

/**
 * Where the pages break around a cell: before or after its row or column, and whether a page may
 * break inside it at all.
 */
public class CellPageAttr {

    public static final CellPageAttr DEFAULT_CELLPAGEATTR = new CellPageAttr();

    private boolean pageBeforeRow;
    private boolean pageAfterRow;
    private boolean pageBeforeColumn;
    private boolean pageAfterColumn;
    private boolean canBreakOnPaginate = true;

    public boolean isPageBeforeRow() {
        return pageBeforeRow;
    }

    public void setPageBeforeRow(boolean pageBeforeRow) {
        this.pageBeforeRow = pageBeforeRow;
    }

    public boolean isPageAfterRow() {
        return pageAfterRow;
    }

    public void setPageAfterRow(boolean pageAfterRow) {
        this.pageAfterRow = pageAfterRow;
    }

    public boolean isPageBeforeColumn() {
        return pageBeforeColumn;
    }

    public void setPageBeforeColumn(boolean pageBeforeColumn) {
        this.pageBeforeColumn = pageBeforeColumn;
    }

    public boolean isPageAfterColumn() {
        return pageAfterColumn;
    }

    public void setPageAfterColumn(boolean pageAfterColumn) {
        this.pageAfterColumn = pageAfterColumn;
    }

    public boolean isCanBreakOnPaginate() {
        return canBreakOnPaginate;
    }

    public void setCanBreakOnPaginate(boolean canBreakOnPaginate) {
        this.canBreakOnPaginate = canBreakOnPaginate;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellPageAttr)) {
            return false;
        }
        CellPageAttr that = (CellPageAttr) o;
        return that.pageBeforeRow == pageBeforeRow && that.pageAfterRow == pageAfterRow
                && that.pageBeforeColumn == pageBeforeColumn && that.pageAfterColumn == pageAfterColumn
                && that.canBreakOnPaginate == canBreakOnPaginate;
    }

    @Override
    public int hashCode() {
        return (pageBeforeRow ? 1 : 0) + (pageAfterRow ? 2 : 0) + (pageBeforeColumn ? 4 : 0)
                + (pageAfterColumn ? 8 : 0) + (canBreakOnPaginate ? 16 : 0);
    }
}
