package com.fr.io.importer;

import com.fr.main.FineBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.worksheet.WriteWorkSheet;
import com.fr.web.core.ReportSessionIDInfor;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Imports an .xlsx into a fill-in report whose second template row was expanded to three rows,
 * in cover mode and in clean mode.
 */
class ExcelReportCleanImporterTest {

    private static WriteWorkSheet sheet;

    /**
     * Builds a fill-in report with a header row and three data rows, "a", "b" and "c" with
     * quantities 1, 2 and 3. It sets the static sheet that cell() reads, so each test calls it
     * before any lookup.
     */
    private static ReportSessionIDInfor session() {
        List<WriteCellElement> cells = new ArrayList<>();
        cells.add(new WriteCellElement(0, 0, "Name"));
        cells.add(new WriteCellElement(1, 0, "Qty"));
        String[] names = {"a", "b", "c"};
        for (int i = 0; i < 3; i++) {
            cells.add(new WriteCellElement(0, i + 1, names[i]));
            // The cast makes the quantities Long, the type the assertions expect of imported
            // numbers.
            cells.add(new WriteCellElement(1, i + 1, (long) i + 1));
        }
        // The row mapping gives each report row its template row. Rows 1 to 3 all come from
        // template row 1, which makes them one expanded block of three.
        sheet = new WriteWorkSheet(cells, new int[]{0, 1, 1, 1}, new int[]{0, 1});
        WriteWorkBook book = new WriteWorkBook();
        book.addWriteReport(sheet);
        return new ReportSessionIDInfor("fill.cpt", Collections.emptyMap(), null, book);
    }

    /**
     * Writes the rows as an in-memory .xlsx and reads it back as a report. Column 0 must hold a
     * String. Column 1 holds a Number or a String.
     */
    private static FineBook excel(Object[][] rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            Sheet s = wb.createSheet("data");
            for (int r = 0; r < rows.length; r++) {
                Row row = s.createRow(r);
                row.createCell(0).setCellValue((String) rows[r][0]);
                if (rows[r][1] instanceof Number) {
                    // POI cells hold numbers only as doubles, so 10 is stored as 10.0.
                    row.createCell(1).setCellValue(((Number) rows[r][1]).doubleValue());
                } else {
                    row.createCell(1).setCellValue((String) rows[r][1]);
                }
            }
            wb.write(out);
        }
        return new Excel2007ReportImporter().generateWorkBookByStream(new ByteArrayInputStream(out.toByteArray()));
    }

    private static WriteCellElement cell(int column, int row) {
        return (WriteCellElement) sheet.getCellElement(column, row);
    }

    @Test
    void coverWritesTheFileOverTheReportAndKeepsRowsTheFileLeavesOut() throws Exception {
        ReportSessionIDInfor se = session();
        // The file has two data rows against the block's three, so row 3 ("c") keeps its value and
        // is not deleted.
        new ExcelReportCoverImporter().importExcel2Book(se, excel(new Object[][]{{"Name", "Qty"}, {"x", 10}, {"y", 20}}), null, null, true);
        assertEquals("x", cell(0, 1).getValue());
        assertEquals(20L, cell(1, 2).getValue());
        assertEquals("c", cell(0, 3).getValue());
        assertFalse(cell(0, 3).isDel());
    }

    @Test
    void cleanDeletesTheRowsOfTheBlockThatTheFileLeavesOut() throws Exception {
        ReportSessionIDInfor se = session();
        // With the same file, clean mode marks both cells of row 3 deleted and leaves the header
        // alone.
        new ExcelReportCleanImporter().importExcel2Book(se, excel(new Object[][]{{"Name", "Qty"}, {"x", 10}, {"y", 20}}), null, null, true);
        assertEquals("y", cell(0, 2).getValue());
        assertFalse(cell(1, 2).isDel());
        assertTrue(cell(0, 3).isDel() && cell(1, 3).isDel());
        assertFalse(cell(0, 0).isDel());
    }

    @Test
    void bothInsertRowsForDataPastTheBlock() throws Exception {
        for (MultiExcelReportImporter importer : new MultiExcelReportImporter[]{new ExcelReportCoverImporter(), new ExcelReportCleanImporter()}) {
            ReportSessionIDInfor se = session();
            importer.importExcel2Book(se, excel(new Object[][]{{"Name", "Qty"}, {"x", 10}, {"y", 20}, {"z", 30}, {"w", 40}}), null, null, true);
            // Four data rows for a three-row block add one row mapped to template row 1, and
            // nothing past row 4.
            assertArrayEquals(new int[]{0, 1, 1, 1, 1}, sheet.getRowMappingArray());
            assertEquals("w", cell(0, 4).getValue());
            assertEquals(40L, cell(1, 4).getValue());
            assertFalse(cell(0, 4).isDel());
            assertNull(sheet.getCellElement(0, 5));
        }
    }
}
