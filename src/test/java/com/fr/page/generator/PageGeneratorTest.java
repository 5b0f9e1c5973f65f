package com.fr.page.generator;

import com.fr.io.core.ExporterUtils;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSetting;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.core.A.B.A;
import com.fr.stable.unit.UNIT;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Splits a two-column, six-row report of 20pt cells into pages of a 30pt by 50pt paper.
 */
class PageGeneratorTest {

    /**
     * On a 30pt by 50pt page, one 20pt column fits across (two would need 40pt) and two 20pt rows
     * fit down (three would need 60pt). The 2 columns by 6 rows therefore make 1 × 3 pages per
     * column, 6 in all.
     */
    private static final UNIT PT20 = UNIT.pt(20);

    /**
     * Cells are added row by row, so cell (column, row) sits at index row * 2 + column. For
     * example, index 6 is "0 3".
     */
    private static A report(Consumer<List<DefaultCellElement>> change) {
        List<DefaultCellElement> cells = new ArrayList<>();
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 2; column++) {
                cells.add(new DefaultCellElement(column, row, column + " " + row));
            }
        }
        change.accept(cells);
        UNIT[] rows = new UNIT[6];
        Arrays.fill(rows, PT20);
        return new A(cells, new UNIT[]{PT20, PT20}, rows);
    }

    /**
     * Returns each page's cells as "value@column,row", placed on the page.
     */
    private static List<String> pages(A report) {
        PageSetProvider pages = new PaperSizePageGenerator(report, new PaperSetting(UNIT.pt(30), UNIT.pt(50))).generateReportPageSet();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            StringBuilder sb = new StringBuilder();
            for (Iterator it = ExporterUtils.support(pages.getPage(i)).cellIterator(); it.hasNext(); ) {
                CellElement ce = (CellElement) it.next();
                // Positions are page-relative: "0 2" on the second page is at 0,0.
                sb.append(sb.length() == 0 ? "" : " | ").append(ce.getValue()).append('@').append(ce.getColumn()).append(',').append(ce.getRow());
            }
            result.add(sb.toString());
        }
        return result;
    }

    private static CellPageAttr attr(Consumer<CellPageAttr> set) {
        CellPageAttr attr = new CellPageAttr();
        set.accept(attr);
        return attr;
    }

    @Test
    void fillsEachPageAndOrdersPagesDownThenAcrossOrAcrossThenDown() {
        A report = report(cells -> { });
        List<String> pages = pages(report);
        // The default order goes down a column first, so pages 0 to 2 hold column 0 and pages 3 to
        // 5 hold column 1.
        assertEquals(6, pages.size());
        assertEquals("0 0@0,0 | 0 1@0,1", pages.get(0));
        assertEquals("0 2@0,0 | 0 3@0,1", pages.get(1));
        assertEquals("1 0@0,0 | 1 1@0,1", pages.get(3));

        // Order 1 goes across first, so page 1 is column 1's first rows and page 2 returns to
        // column 0.
        report.getReportSettings().setPageOrder(1);
        pages = pages(report);
        assertEquals("1 0@0,0 | 1 1@0,1", pages.get(1));
        assertEquals("0 2@0,0 | 0 3@0,1", pages.get(2));
    }

    @Test
    void breaksWhereCellsAskAndNeverAtTheFirstRowOrColumn() {
        List<String> pages = pages(report(cells -> {
            cells.get(6).setCellPageAttr(attr(a -> a.setPageBeforeRow(true)));     // cell 0 3
            cells.get(0).setCellPageAttr(attr(a -> {                               // cell 0 0
                a.setPageBeforeRow(true);
                a.setPageBeforeColumn(true);
            }));
        }));
        // The break before row 3 splits each column into rows 0-1, row 2, rows 3-4 and row 5,
        // which is 4 pages per column, 8 in all. The breaks asked at row 0 and column 0 add
        // nothing.
        assertEquals(8, pages.size());
        assertEquals("0 0@0,0 | 0 1@0,1", pages.get(0));
        assertEquals("0 2@0,0", pages.get(1));
        assertEquals("0 3@0,0 | 0 4@0,1", pages.get(2));
        assertEquals("0 5@0,0", pages.get(3));
    }

    @Test
    void keepsACellThatMayNotBeBrokenOnOnePage() {
        List<String> pages = pages(report(cells -> {
            cells.remove(4);                                                       // cell 0 2
            // The tall cell spans rows 1 and 2, which is why cell 0 2 was removed. It would
            // straddle the page boundary after row 1, so it moves whole onto its own page.
            DefaultCellElement tall = new DefaultCellElement(0, 1, 1, 2, "tall");
            tall.setCellPageAttr(attr(a -> a.setCanBreakOnPaginate(false)));
            cells.set(2, tall);                                                    // replaces cell 0 1
        }));
        assertEquals(8, pages.size());
        assertEquals("0 0@0,0", pages.get(0));
        assertEquals("tall@0,0", pages.get(1));
        assertEquals("0 3@0,0 | 0 4@0,1", pages.get(2));
    }
}
