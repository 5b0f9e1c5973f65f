// Stand-in for the engine's calculated element-case report (report calculation engine).
package com.fr.report.report;

import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;

import java.util.Iterator;

/**
 * A calculated report made of cells.
 */
public interface ResultECReport {

    /**
     * Iterates the cells row by row, each row from left to right.
     */
    Iterator cellIterator();

    /**
     * Lays the report out on pages of the given paper.
     */
    PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting);

    /**
     * Iterates the elements floating over the grid; none by default.
     */
    default Iterator floatIterator() {
        return java.util.Collections.emptyIterator();
    }

    /**
     * Returns the number of rows the cells reach down to.
     */
    default int getRowCount() {
        int count = 0;
        for (Iterator it = cellIterator(); it.hasNext(); ) {
            com.fr.report.cell.CellElement ce = (com.fr.report.cell.CellElement) it.next();
            count = Math.max(count, ce.getRow() + ce.getRowSpan());
        }
        return count;
    }

    /**
     * Returns the number of columns the cells reach across to.
     */
    default int getColumnCount() {
        int count = 0;
        for (Iterator it = cellIterator(); it.hasNext(); ) {
            com.fr.report.cell.CellElement ce = (com.fr.report.cell.CellElement) it.next();
            count = Math.max(count, ce.getColumn() + ce.getColumnSpan());
        }
        return count;
    }

    /**
     * Returns the column widths; the default width for every column unless the report has its own.
     */
    default com.fr.base.DynamicUnitList getColumnWidthList_DEC() {
        return new com.fr.base.DynamicUnitList(com.fr.stable.unit.FU.DEFAULT_WIDTH_FU, getColumnCount());
    }

    /**
     * Returns the row heights; the default height for every row unless the report has its own.
     */
    default com.fr.base.DynamicUnitList getRowHeightList_DEC() {
        return new com.fr.base.DynamicUnitList(com.fr.stable.unit.FU.DEFAULT_HEIGHT_FU, getRowCount());
    }

    /**
     * Returns the settings of the sheet, such as its page order.
     */
    default com.fr.report.stable.ReportSettings getReportSettings() {
        return new com.fr.report.stable.ReportSettings();
    }
}
