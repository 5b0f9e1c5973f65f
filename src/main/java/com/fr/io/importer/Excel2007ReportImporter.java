package com.fr.io.importer;

import com.fr.main.FineBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.report.ECReport;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads an Excel file (.xlsx, or .xls) into sheets of cells: numbers (whole numbers as Long),
 * text, truth values and dates; a formula gives the value Excel last calculated. Blank cells are
 * left out.
 */
public class Excel2007ReportImporter {

    public FineBook generateWorkBookByStream(InputStream in) throws Exception {
        final List<ECReport> sheets = new ArrayList<ECReport>();
        // WorkbookFactory tells .xls from .xlsx by the stream's content. The workbook is closed
        // once every sheet is read, since the values are copied out by then.
        try (Workbook workbook = WorkbookFactory.create(in)) {
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                sheets.add(readSheet(workbook.getSheetAt(i)));
            }
        }
        // Sheets keep the file's order, so report i is sheet i.
        return new FineBook() {
            public int getReportCount() {
                return sheets.size();
            }

            public ECReport getReport(int index) {
                return sheets.get(index);
            }
        };
    }

    private static ECReport readSheet(Sheet sheet) {
        final List<CellElement> cells = new ArrayList<CellElement>();
        // These iterators visit only the rows and cells the file defines, so gaps produce nothing.
        for (Row row : sheet) {
            for (Cell cell : row) {
                // For a formula, the cached result type picks the reader, so the last calculated
                // value is taken and nothing is recalculated.
                Object value = valueOf(cell, cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType());
                if (value != null) {
                    cells.add(new DefaultCellElement(cell.getColumnIndex(), cell.getRowIndex(), value));
                }
            }
        }
        return new ECReport() {
            public Iterator cellIterator() {
                return cells.iterator();
            }

            // A linear scan over all cells. Null where the file had no non-blank value.
            public CellElement getCellElement(int column, int row) {
                for (CellElement cell : cells) {
                    if (cell.getColumn() == column && cell.getRow() == row) {
                        return cell;
                    }
                }
                return null;
            }
        };
    }

    private static Object valueOf(Cell cell, CellType type) {
        switch (type) {
            case NUMERIC:
                // Dates are stored as numbers, and the cell's format decides whether one reads as
                // a date.
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
                double number = cell.getNumericCellValue();
                // Whole values become Long: 3.0 gives 3L, while 2.5 stays a Double. The bound
                // keeps the cast from clamping values at or past the long range.
                return number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE ? (Object) (long) number : (Object) number;
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            default:
                // Blanks, errors and any other type give null, which the caller leaves out.
                return null;
        }
    }
}
