package com.fr.report.cell.cellattr;

/**
 * How a cell shows on the web page, here whether its background is shown.
 */
public class CellGUIAttr {

    /**
     * The background is shown unless switched off.
     */
    private boolean previewBackground = true;

    public boolean isPreviewBackground() {
        return previewBackground;
    }

    public void setPreviewBackground(boolean previewBackground) {
        this.previewBackground = previewBackground;
    }
}
