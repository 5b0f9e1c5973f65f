// Stand-in for the engine's calculated element case of a form (report calculation engine): holds
// the cells, column widths and row heights the calculation gave.
package com.fr.form.main;

import com.fr.base.DynamicUnitList;
import com.fr.form.FormElementCaseResultProvider;
import com.fr.page.ClippedECPage;
import com.fr.page.PageSet;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPage;
import com.fr.report.cell.CellElement;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The calculated cells of one element case.
 */
public class FormElementCaseResult implements FormElementCaseResultProvider {

    private final String name;
    private final List<CellElement> cells;
    private final DynamicUnitList columnWidths;
    private final DynamicUnitList rowHeights;

    public FormElementCaseResult(String name, List<? extends CellElement> cells, DynamicUnitList columnWidths, DynamicUnitList rowHeights) {
        this.name = name;
        this.cells = new ArrayList<CellElement>(cells);
        this.cells.sort(Comparator.comparingInt(CellElement::getRow).thenComparingInt(CellElement::getColumn));
        this.columnWidths = columnWidths;
        this.rowHeights = rowHeights;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The cells row by row, each row from left to right.
     */
    @Override
    public Iterator cellIterator() {
        return Collections.unmodifiableList(cells).iterator();
    }

    /**
     * The value of the cell at the place, or null.
     */
    public Object getCellValue(int column, int row) {
        for (CellElement cell : cells) {
            if (cell.getColumn() == column && cell.getRow() == row) {
                return cell.getValue();
            }
        }
        return null;
    }

    public int getColumnCount() {
        int count = 0;
        for (CellElement cell : cells) {
            count = Math.max(count, cell.getColumn() + cell.getColumnSpan());
        }
        return count;
    }

    public int getRowCount() {
        int count = 0;
        for (CellElement cell : cells) {
            count = Math.max(count, cell.getRow() + cell.getRowSpan());
        }
        return count;
    }

    public DynamicUnitList getColumnWidthList() {
        return columnWidths;
    }

    public DynamicUnitList getRowHeightList() {
        return rowHeights;
    }

    /**
     * Lays the cells out on one page of the paper; the stand-in never splits them.
     */
    @Override
    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        UNIT[] widths = new UNIT[getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = columnWidths.get(i);
        }
        UNIT[] heights = new UNIT[getRowCount()];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = rowHeights.get(i);
        }
        ReportPage page = new ReportPage(paperSetting);
        page.addClippedPage(new ClippedECPage(cells, widths, heights));
        List<ReportPage> pages = new ArrayList<ReportPage>();
        pages.add(page);
        return new PageSet(pages);
    }
}
