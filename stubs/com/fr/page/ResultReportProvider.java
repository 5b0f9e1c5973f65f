// Stand-in for the report engine's calculated report (report calculation engine).
package com.fr.page;

import com.fr.base.DynamicUnitList;

/**
 * A calculated sheet: its grid's size, column widths and row heights, and its settings.
 */
public interface ResultReportProvider {

    ReportPageAttrProvider getReportPageAttr();

    /**
     * The sheet's own settings, or null when it uses the defaults.
     */
    ReportSettingsProvider getReportSettings();

    int getRowCount();

    int getColumnCount();

    /**
     * The column widths, which the caller may change.
     */
    DynamicUnitList getColumnWidthList_DEC();

    /**
     * The row heights, which the caller may change.
     */
    DynamicUnitList getRowHeightList_DEC();
}
