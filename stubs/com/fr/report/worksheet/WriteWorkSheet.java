// Stand-in for the engine's calculated fill-in sheet (report calculation engine): holds its cells
// and the template row and column each of its rows and columns came from.
package com.fr.report.worksheet;

import com.fr.base.DynamicUnitList;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageAttr;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.core.A.B.A;
import com.fr.report.report.ECReport;
import com.fr.report.report.ResultECReport;
import com.fr.report.report.WriteECReport;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.unit.FU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A fill-in sheet: rows expanded from template rows; rows may be inserted after a row, copying
 * its cells empty and its template row.
 */
public class WriteWorkSheet implements ResultECReport, WriteECReport, ECReport {

    private final List<WriteCellElement> cells = new ArrayList<WriteCellElement>();
    private int[] rowMapping;
    private final int[] columnMapping;
    private final ReportSettings settings = new ReportSettings();

    public WriteWorkSheet(List<WriteCellElement> cells, int[] rowMapping, int[] columnMapping) {
        this.cells.addAll(cells);
        this.rowMapping = rowMapping;
        this.columnMapping = columnMapping;
    }

    private List<WriteCellElement> sorted() {
        List<WriteCellElement> list = new ArrayList<WriteCellElement>(cells);
        list.sort(Comparator.comparingInt(CellElement::getRow).thenComparingInt(CellElement::getColumn));
        return list;
    }

    @Override
    public Iterator cellIterator() {
        return sorted().iterator();
    }

    @Override
    public CellElement getCellElement(int column, int row) {
        for (WriteCellElement cell : cells) {
            if (cell.getColumn() == column && cell.getRow() == row) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public Iterator getRow(int row) {
        List<WriteCellElement> list = new ArrayList<WriteCellElement>();
        for (WriteCellElement cell : sorted()) {
            if (cell.getRow() == row) {
                list.add(cell);
            }
        }
        return list.iterator();
    }

    @Override
    public Iterator getColumn(int column) {
        List<WriteCellElement> list = new ArrayList<WriteCellElement>();
        for (WriteCellElement cell : sorted()) {
            if (cell.getColumn() == column) {
                list.add(cell);
            }
        }
        return list.iterator();
    }

    /**
     * Inserts rows after the row: each a copy of the row's cells without values, expanded from
     * the same template row; the rows below move down.
     */
    public void insertRowsAfter(int row, int count) {
        List<WriteCellElement> moved = new ArrayList<WriteCellElement>();
        for (WriteCellElement cell : cells) {
            if (cell.getRow() > row) {
                WriteCellElement copy = new WriteCellElement(cell.getColumn(), cell.getRow() + count, cell.getValue());
                copy.setStyle(cell.getStyle());
                copy.setDel(cell.isDel());
                moved.add(copy);
            } else {
                moved.add(cell);
            }
            if (cell.getRow() == row) {
                for (int i = 1; i <= count; i++) {
                    WriteCellElement copy = new WriteCellElement(cell.getColumn(), row + i, null);
                    copy.setStyle(cell.getStyle());
                    moved.add(copy);
                }
            }
        }
        cells.clear();
        cells.addAll(moved);
        int[] mapping = new int[rowMapping.length + count];
        System.arraycopy(rowMapping, 0, mapping, 0, row + 1);
        Arrays.fill(mapping, row + 1, row + 1 + count, rowMapping[row]);
        System.arraycopy(rowMapping, row + 1, mapping, row + 1 + count, rowMapping.length - row - 1);
        rowMapping = mapping;
    }

    @Override
    public int[] getRowMappingArray() {
        return rowMapping;
    }

    @Override
    public int[] getColumnMappingArray() {
        return columnMapping;
    }

    @Override
    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        return new A(sorted(), new com.fr.stable.unit.UNIT[0], new com.fr.stable.unit.UNIT[0]).generateReportPageSet(paperSetting);
    }

    @Override
    public ReportPageAttrProvider getReportPageAttr() {
        return new ReportPageAttr();
    }

    @Override
    public ReportSettings getReportSettings() {
        return settings;
    }

    @Override
    public int getRowCount() {
        return Math.max(rowMapping.length, ResultECReport.super.getRowCount());
    }

    @Override
    public int getColumnCount() {
        return Math.max(columnMapping.length, ResultECReport.super.getColumnCount());
    }

    @Override
    public DynamicUnitList getColumnWidthList_DEC() {
        return new DynamicUnitList(FU.DEFAULT_WIDTH_FU, getColumnCount());
    }

    @Override
    public DynamicUnitList getRowHeightList_DEC() {
        return new DynamicUnitList(FU.DEFAULT_HEIGHT_FU, getRowCount());
    }
}
