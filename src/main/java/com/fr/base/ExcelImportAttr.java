package com.fr.base;

/**
 * How Excel files are imported into a write report.
 */
public class ExcelImportAttr implements Cloneable {

    /**
     * Whether a sheet with a two-direction expansion is imported.
     */
    private boolean importDouble = false;
    /**
     * Whether columns are matched by their titles rather than by position.
     */
    private boolean importMatchTitle = false;
    /**
     * Whether imported values are shown rather than their display text.
     */
    private boolean showValue = false;

    /**
     * All flags start false: columns match by position, two-direction sheets are not imported, and
     * display text is shown.
     */
    public boolean isImportDouble() {
        return importDouble;
    }

    public void setImportDouble(boolean importDouble) {
        this.importDouble = importDouble;
    }

    public boolean isImportMatchTitle() {
        return importMatchTitle;
    }

    public void setImportMatchTitle(boolean importMatchTitle) {
        this.importMatchTitle = importMatchTitle;
    }

    public boolean isShowValue() {
        return showValue;
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }
}
