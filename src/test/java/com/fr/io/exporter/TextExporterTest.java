package com.fr.io.exporter;

import com.fr.base.Style;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSetting;
import com.fr.page.PaperSettingProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.core.A.B.A;
import com.fr.report.core.PackedReport;
import com.fr.report.report.ResultECReport;
import com.fr.stable.unit.UNIT;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Exports result workbooks as text, as ExportFactory's text format does.
 */
class TextExporterTest {

    private static final UNIT PT20 = UNIT.pt(20);

    /**
     * A1 holds "a", C1 holds a null value, and B2 holds 3.5 with the format "0.00", which exports
     * as "3.50".
     */
    private static List<CellElement> cells() {
        DefaultCellElement number = new DefaultCellElement(1, 1, 3.5);
        number.setStyle(Style.DEFAULT_STYLE.deriveFormat(new DecimalFormat("0.00")));
        return Arrays.asList(new DefaultCellElement(0, 0, "a"), new DefaultCellElement(2, 0, null), number);
    }

    private static String export(ResultECReport report, PaperSetting paper) throws Exception {
        ResultWorkBook book = new ResultWorkBook();
        book.addResultReport(report, paper);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TextExporter().export(out, book);
        return out.toString();
    }

    @Test
    void writesPagesAsTabSeparatedRows() throws Exception {
        String text = export(new A(cells(), new UNIT[]{PT20, PT20, PT20}, new UNIT[]{PT20, PT20}), new PaperSetting());
        // Row 0 gives "a", a tab, nothing for the empty B1, a tab, then a space for the
        // null-valued C1. Row 1 ends at its last cell, so there is no trailing tab. A page ends
        // with four line separators.
        assertEquals("a\t\t " + System.lineSeparator() + "\t3.50" + System.lineSeparator().repeat(4), text);
    }

    @Test
    void pagesByThePaperAndTheRowBreaks() throws Exception {
        List<CellElement> cells = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            // Three columns, five rows, each value its index: row r holds 3r, 3r+1 and 3r+2.
            cells.add(new DefaultCellElement(i % 3, i / 3, i));
        }
        CellPageAttr breakBefore = new CellPageAttr();
        breakBefore.setPageBeforeRow(true);
        ((DefaultCellElement) cells.get(3)).setCellPageAttr(breakBefore);
        UNIT[] rows = {PT20, PT20, PT20, PT20, PT20};
        String nl = System.lineSeparator();
        // Pages run down the first two columns first, then down the third. The four-separator page
        // end splits them.
        String[] pages = export(new A(cells, new UNIT[]{PT20, PT20, PT20}, rows), new PaperSetting(UNIT.pt(55), UNIT.pt(55))).split(nl.repeat(4));
        // Two rows and two columns fit a page; the break before row 1 leaves row 0 alone.
        assertEquals(List.of("0\t1", "3\t4" + nl + "6\t7", "9\t10" + nl + "12\t13", "2", "5" + nl + "8", "11" + nl + "14"), List.of(pages));
    }

    @Test
    void writesUnpagedReportsStraightFromTheirCellsAndUnwrapsPackedOnes() throws Exception {
        // Unpaged reports are written straight from their cells, with no page layout and no
        // page-end separators.
        ResultECReport unpaged = new ResultECReport() {
            public Iterator cellIterator() {
                return cells().iterator();
            }

            public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
                throw new AssertionError("unpaged reports are not laid out");
            }
        };
        // The packed report's own methods throw, so the test fails if the exporter reads the
        // wrapper instead of getPackee().
        PackedReport packed = new PackedReport() {
            public ResultECReport getPackee() {
                return unpaged;
            }

            public Iterator cellIterator() {
                throw new AssertionError("the packed report itself is not read");
            }

            public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
                throw new AssertionError("the packed report itself is not read");
            }
        };
        assertEquals("a\t\t " + System.lineSeparator() + "\t3.50", export(packed, new PaperSetting()));
    }
}
