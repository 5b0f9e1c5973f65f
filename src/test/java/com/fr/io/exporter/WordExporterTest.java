package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PaperSetting;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.core.A.B.A;
import com.fr.stable.unit.UNIT;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Exports a result workbook as a Word (RTF) document, as ExportFactory's word format does.
 */
class WordExporterTest {

    @Test
    void writesEachReportAsATableOnAPageOfItsPaper() throws Exception {
        ResultWorkBook book = new ResultWorkBook();
        book.addResultReport(new A(Arrays.asList(new DefaultCellElement(0, 0, "Area"), new DefaultCellElement(1, 0, "Sales"),
                new DefaultCellElement(0, 1, 2, 1, "east 12")), new UNIT[]{UNIT.pt(60), UNIT.pt(30)}, new UNIT[]{UNIT.pt(20), UNIT.pt(20)}),
                new PaperSetting(UNIT.pt(600), UNIT.pt(400)));
        // The second report is given no paper setting.
        book.addResultReport(new A(Arrays.asList(new DefaultCellElement(0, 0, "Second")), new UNIT[]{UNIT.pt(30)}, new UNIT[]{UNIT.pt(20)}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new WordExporter().export(out, book);
        // ISO-8859-1 maps each byte to one char, so the RTF is checked byte for byte.
        String rtf = out.toString("ISO-8859-1");

        assertTrue(rtf.startsWith("{\\rtf1"), rtf);
        assertTrue(rtf.contains("Area\\cell") && rtf.contains("Sales\\cell") && rtf.contains("east 12\\cell") && rtf.contains("Second\\cell"), rtf);
        // Three table rows, the second report after a page break; the paper is the first page's,
        // 600 by 400 points.
        assertEquals(3, rtf.split("\\\\row").length - 1);
        assertTrue(rtf.contains("\\page"), rtf);
        // RTF sizes are in twips, 20 per point: 600 × 20 = 12000 and 400 × 20 = 8000.
        assertTrue(rtf.contains("\\paperw12000\\paperh8000"), rtf);
        // Column widths keep the report's 2:1 proportion, and the spanning cell covers both.
        assertTrue(rtf.contains("\\clwWidth5632\\cellx5632") && rtf.contains("\\clwWidth2816\\cellx8448")
                && rtf.contains("\\clwWidth8448\\cellx8448"), rtf);
    }
}
