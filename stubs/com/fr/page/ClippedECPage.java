// Stand-in for the engine's clipped page of an element case (page layout): holds the cells,
// column widths and row heights given to it.
package com.fr.page;

import com.fr.report.cell.CellElement;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The cells that fall on one page, placed from the page's corner.
 */
public class ClippedECPage implements ClippedPageProvider {

    private final List<CellElement> cells;
    private final UNIT[] columnWidths;
    private final UNIT[] rowHeights;

    public ClippedECPage(List<? extends CellElement> cells, UNIT[] columnWidths, UNIT[] rowHeights) {
        this.cells = new ArrayList<CellElement>(cells);
        this.cells.sort(Comparator.comparingInt(CellElement::getRow).thenComparingInt(CellElement::getColumn));
        this.columnWidths = columnWidths;
        this.rowHeights = rowHeights;
    }

    @Override
    public Iterator cellIterator() {
        return cells.iterator();
    }

    @Override
    public int getColumnCount() {
        return columnWidths.length;
    }

    @Override
    public int getRowCount() {
        return rowHeights.length;
    }

    @Override
    public UNIT getColumnWidth(int column) {
        return columnWidths[column];
    }

    @Override
    public UNIT getRowHeight(int row) {
        return rowHeights[row];
    }

    /**
     * The part of the report that the row ranges and column ranges cut out, cells placed from the
     * page's corner; a cell belongs to the page its top-left corner falls on.
     */
    public ClippedECPage(com.fr.report.report.ResultECReport report, Object source, int pageCount,
                         PaperSettingProvider paperSetting, com.fr.stable.FT[] rows, com.fr.stable.FT[] columns,
                         int fx, int fy) {
        this(clip(report, rows, columns), lengths(report.getColumnWidthList_DEC(), columns),
                lengths(report.getRowHeightList_DEC(), rows));
    }

    private static List<CellElement> clip(com.fr.report.report.ResultECReport report, com.fr.stable.FT[] rows,
                                          com.fr.stable.FT[] columns) {
        List<CellElement> clipped = new ArrayList<CellElement>();
        for (Iterator it = report.cellIterator(); it.hasNext(); ) {
            final CellElement ce = (CellElement) it.next();
            final int row = offset(rows, ce.getRow());
            final int column = offset(columns, ce.getColumn());
            if (row >= 0 && column >= 0) {
                com.fr.report.cell.DefaultCellElement copy = new com.fr.report.cell.DefaultCellElement(column, row,
                        ce.getColumnSpan(), ce.getRowSpan(), ce.getValue());
                copy.setStyle(ce.getStyle());
                clipped.add(copy);
            }
        }
        return clipped;
    }

    /**
     * Returns the index's place among the ranges laid end to end, or -1 when no range holds it.
     */
    private static int offset(com.fr.stable.FT[] ranges, int index) {
        int before = 0;
        for (com.fr.stable.FT range : ranges) {
            if (index >= range.getFrom() && index < range.getTo()) {
                return before + index - range.getFrom();
            }
            before += range.getTo() - range.getFrom();
        }
        return -1;
    }

    private static UNIT[] lengths(com.fr.base.DynamicUnitList list, com.fr.stable.FT[] ranges) {
        List<UNIT> lengths = new ArrayList<UNIT>();
        for (com.fr.stable.FT range : ranges) {
            for (int i = range.getFrom(); i < range.getTo(); i++) {
                lengths.add(list.get(i));
            }
        }
        return lengths.toArray(new UNIT[0]);
    }
}
