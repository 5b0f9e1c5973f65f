package com.fr.page.generator;

import com.fr.base.DynamicUnitList;
import com.fr.cache.list.IntList;
import com.fr.page.PaperSettingProvider;
import com.fr.report.report.ResultECReport;
import com.fr.stable.FT;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits a report into pages of the paper's printable size: a page ends before the row (column)
 * that would overflow it, or before a break that a cell asks for. A page that overflows does not
 * end inside a cell that may not be broken; it ends before that cell instead.
 */
public class PaperSizePageGenerator extends PageGenerator {

    private final List<List<FT>> rowRanges = new ArrayList<List<FT>>();
    private final List<List<FT>> columnRanges = new ArrayList<List<FT>>();

    public PaperSizePageGenerator(ResultECReport showReport, PaperSettingProvider paperSetting) {
        super(showReport, paperSetting);
    }

    @Override
    protected void calcPageCount(int rowCount, int columnCount, UNIT paperPrintableWidth, UNIT paperPrintableHeight) {
        IntList bc = new IntList();
        IntList br = new IntList();
        IntList unbr = new IntList();
        IntList unbc = new IntList();
        collectBreaks(bc, br, unbr, unbc);
        // Rows are split by printable height and columns by printable width, each independently.
        split(rowHeightList, rowCount, paperPrintableHeight, br, unbr, rowRanges);
        split(columnWidthList, columnCount, paperPrintableWidth, bc, unbc, columnRanges);
    }

    /**
     * Cuts the indexes 0 to count into ranges that each fit the printable length.
     */
    private static void split(DynamicUnitList lengths, int count, UNIT printable, IntList breaks, IntList unbreakable,
                              List<List<FT>> ranges) {
        int from = 0;
        long used = 0;
        for (int i = 0; i < count; i++) {
            long length = lengths.get(i).toFU();
            // A break at the first index of a page is ignored, so no page is empty.
            boolean forced = i > from && breaks.contain(i);
            // An index longer than the page still gets a page of its own, since a cut needs i >
            // from. Lengths 40, 40, 40 with printable 100 end the first page before index 2:
            // indexes 0 and 1, then 2.
            if (forced || (i > from && used + length > printable.toFU())) {
                int at = i;
                // Moves the cut back past indexes a page may not end before, but keeps at least
                // one index on the page; forced breaks are never moved.
                while (!forced && at > from + 1 && unbreakable.contain(at)) {
                    at--;
                }
                ranges.add(Collections.singletonList(new FT(from, at)));
                from = at;
                used = 0;
                // Indexes moved onto the new page count toward its used length.
                for (int j = at; j < i; j++) {
                    used += lengths.get(j).toFU();
                }
            }
            used += length;
        }
        // The last range always closes at count; with count 0 this adds one empty range.
        ranges.add(Collections.singletonList(new FT(from, count)));
    }

    @Override
    protected List get_page_column_ft_LL() {
        return columnRanges;
    }

    @Override
    protected List get_page_row_ft_LL() {
        return rowRanges;
    }
}
