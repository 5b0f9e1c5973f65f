// Stand-in for one of the engine's paged result reports (report calculation engine, hidden name);
// holds the cells, column widths and row heights given to it.
package com.fr.report.core.A.B;

import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.generator.PaperSizePageGenerator;
import com.fr.report.cell.CellElement;
import com.fr.report.report.ResultECReport;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A result report that is exported page by page; laid out on pages of the paper by the paper-size
 * page generator.
 */
public class A implements ResultECReport {

    private final List<CellElement> cells = new ArrayList<CellElement>();
    private final UNIT[] columnWidths;
    private final UNIT[] rowHeights;
    private final com.fr.report.stable.ReportSettings reportSettings = new com.fr.report.stable.ReportSettings();

    public A(List<? extends CellElement> cells, UNIT[] columnWidths, UNIT[] rowHeights) {
        this.cells.addAll(cells);
        this.cells.sort(Comparator.comparingInt(CellElement::getRow).thenComparingInt(CellElement::getColumn));
        this.columnWidths = columnWidths;
        this.rowHeights = rowHeights;
    }

    @Override
    public Iterator cellIterator() {
        return cells.iterator();
    }

    @Override
    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        return new PaperSizePageGenerator(this, paperSetting).generateReportPageSet();
    }

    @Override
    public com.fr.base.DynamicUnitList getColumnWidthList_DEC() {
        com.fr.base.DynamicUnitList list = new com.fr.base.DynamicUnitList(com.fr.stable.unit.FU.DEFAULT_WIDTH_FU, 0);
        for (int i = 0; i < columnWidths.length; i++) {
            list.set(i, columnWidths[i]);
        }
        return list;
    }

    @Override
    public com.fr.base.DynamicUnitList getRowHeightList_DEC() {
        com.fr.base.DynamicUnitList list = new com.fr.base.DynamicUnitList(com.fr.stable.unit.FU.DEFAULT_HEIGHT_FU, 0);
        for (int i = 0; i < rowHeights.length; i++) {
            list.set(i, rowHeights[i]);
        }
        return list;
    }

    @Override
    public com.fr.report.stable.ReportSettings getReportSettings() {
        return reportSettings;
    }

    @Override
    public int getRowCount() {
        return Math.max(rowHeights.length, ResultECReport.super.getRowCount());
    }

    @Override
    public int getColumnCount() {
        return Math.max(columnWidths.length, ResultECReport.super.getColumnCount());
    }
}
