// Stand-in for the report engine's calculated sheet (report calculation engine): holds the cells,
// column widths, row heights and settings given to it.
package com.fr.report.report;

import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttr;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.page.ResultReportProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cellcase.CellElementCaseGetter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A calculated sheet of the cells, widths and heights it is given.
 */
public class ResultWorkSheet implements ResultReportProvider, CellElementCaseGetter {

    private final List<CellElement> cells = new ArrayList<CellElement>();
    private final DynamicUnitList columnWidths;
    private final DynamicUnitList rowHeights;
    private ReportPageAttrProvider reportPageAttr = new ReportPageAttr();
    private ReportSettingsProvider reportSettings;

    public ResultWorkSheet(DynamicUnitList columnWidths, DynamicUnitList rowHeights) {
        this.columnWidths = columnWidths;
        this.rowHeights = rowHeights;
    }

    public void addCellElement(CellElement cell) {
        cells.add(cell);
    }

    @Override
    public Iterator cellIterator() {
        return cells.iterator();
    }

    @Override
    public ReportPageAttrProvider getReportPageAttr() {
        return reportPageAttr;
    }

    public void setReportPageAttr(ReportPageAttrProvider reportPageAttr) {
        this.reportPageAttr = reportPageAttr;
    }

    @Override
    public ReportSettingsProvider getReportSettings() {
        return reportSettings;
    }

    public void setReportSettings(ReportSettingsProvider reportSettings) {
        this.reportSettings = reportSettings;
    }

    @Override
    public int getRowCount() {
        return rowHeights.size();
    }

    @Override
    public int getColumnCount() {
        return columnWidths.size();
    }

    @Override
    public DynamicUnitList getColumnWidthList_DEC() {
        return columnWidths;
    }

    @Override
    public DynamicUnitList getRowHeightList_DEC() {
        return rowHeights;
    }
}
