package com.fr.stable.fun;

/**
 * A plug-in that changes how cells wrap lines and are drawn, with its own Excel row height
 * adjustment.
 */
public interface AutoChangeLineAndDrawProcess {

    /**
     * Extension point name, the same as the interface's simple name.
     */
    String MARK_STRING = "AutoChangeLineAndDrawProcess";

    /**
     * The height adjustment used when exporting to Excel.
     */
    float getExcelAdjustHeight();
}
