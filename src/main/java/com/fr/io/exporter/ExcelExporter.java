package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

/**
 * Writes a calculated workbook as an Excel file, one sheet for each report, each cell's value at
 * its place (with its span merged): xlsx by default, xls (Excel 97-2003) when asked.
 */
public class ExcelExporter extends AbstractAppExporter<Boolean> {

    private final boolean xlsx;

    public ExcelExporter() {
        this(true);
    }

    public ExcelExporter(boolean xlsx) {
        this.xlsx = xlsx;
    }

    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        // XSSF writes xlsx and HSSF writes xls; both share the Workbook API below.
        Workbook workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
        try {
            for (int i = 0; i < book.getReportCount(); i++) {
                // Sheets are named Sheet1, Sheet2 and so on, by report position.
                Sheet sheet = workbook.createSheet("Sheet" + (i + 1));
                for (Iterator it = book.getResultReport(i).cellIterator(); it.hasNext(); ) {
                    CellElement element = (CellElement) it.next();
                    // Reuses a row already made for an earlier cell; creating it again would
                    // replace the cells already on it.
                    Row row = sheet.getRow(element.getRow());
                    if (row == null) {
                        row = sheet.createRow(element.getRow());
                    }
                    setValue(row.createCell(element.getColumn()), element.getValue());
                    // Only spanned cells get a merged region. Example: a cell at row 2, column 1
                    // spanning 3 columns merges row 2, columns 1 to 3.
                    if (element.getColumnSpan() > 1 || element.getRowSpan() > 1) {
                        sheet.addMergedRegion(new CellRangeAddress(element.getRow(), element.getRow() + element.getRowSpan() - 1,
                                element.getColumn(), element.getColumn() + element.getColumnSpan() - 1));
                    }
                }
            }
            // Nothing is written until every sheet is filled.
            workbook.write(out);
        } finally {
            // Closing in finally frees the workbook even when writing fails.
            workbook.close();
        }
    }

    private static void setValue(Cell cell, Object value) {
        // Every number becomes a double, so longs beyond 2^53 lose precision.
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
        } else if (value != null) {
            // Any other value is written as its text; a null value leaves the cell blank.
            cell.setCellValue(value.toString());
        }
    }
}
