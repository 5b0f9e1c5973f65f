package com.fr.io.exporter;

import com.fr.base.Style;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.core.A.B.A;
import com.fr.report.core.PackedReport;
import com.fr.report.report.ResultECReport;
import com.fr.stable.unit.UNIT;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Exports result workbooks as text, as ExportFactory's text format does.
 */
class TextExporterTest {

    private static final UNIT PT20 = UNIT.pt(20);

    private static List<CellElement> cells() {
        DefaultCellElement number = new DefaultCellElement(1, 1, 3.5);
        number.setStyle(Style.DEFAULT_STYLE.deriveFormat(new DecimalFormat("0.00")));
        return Arrays.asList(new DefaultCellElement(0, 0, "a"), new DefaultCellElement(2, 0, null), number);
    }

    private static String export(ResultECReport report) throws Exception {
        ResultWorkBook book = new ResultWorkBook();
        book.addResultReport(report);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TextExporter().export(out, book);
        return out.toString();
    }

    @Test
    void writesPagesAsTabSeparatedRows() throws Exception {
        String text = export(new A(cells(), new UNIT[]{PT20, PT20, PT20}, new UNIT[]{PT20, PT20}));
        assertEquals("a\t\t " + System.lineSeparator() + "3.50" + System.lineSeparator().repeat(4), text);
    }

    @Test
    void writesUnpagedReportsStraightFromTheirCellsAndUnwrapsPackedOnes() throws Exception {
        ResultECReport unpaged = new ResultECReport() {
            public Iterator cellIterator() {
                return cells().iterator();
            }

            public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
                throw new AssertionError("unpaged reports are not laid out");
            }
        };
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
        assertEquals("a\t\t " + System.lineSeparator() + "3.50", export(packed));
    }
}
