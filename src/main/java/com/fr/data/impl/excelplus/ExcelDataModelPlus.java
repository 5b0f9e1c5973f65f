package com.fr.data.impl.excelplus;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of Excel workbooks (.xls and .xlsx) as rows of cell values.
 */
public class ExcelDataModelPlus {

    private ExcelDataModelPlus() {
    }

    /**
     * The rows of every sheet of the workbook, sheet by sheet: each row is the array of its cell
     * values up to its last cell (numbers as Double, dates as Date, booleans as Boolean, other
     * cells as their text, blank cells as null); rows without cells are left out.
     *
     * @param fileName the file's name, which tells nothing the content doesn't: the format is
     *                 read from the content
     */
    public static List<List<Object[]>> createMutiSheetData(InputStream in, String fileName) throws IOException {
        List<List<Object[]>> result = new ArrayList<List<Object[]>>();
        DataFormatter formatter = new DataFormatter();
        // The format is detected from the content; the workbook is closed when the block ends.
        try (Workbook workbook = WorkbookFactory.create(in)) {
            for (Sheet sheet : workbook) {
                List<Object[]> rows = new ArrayList<Object[]>();
                for (Row row : sheet) {
                    // getLastCellNum is -1 for a row with no cells, and otherwise one past the
                    // last cell's index, so it serves as the array length. Cells in A and C give
                    // 3, with B as null.
                    if (row.getLastCellNum() <= 0) {
                        continue;
                    }
                    Object[] line = new Object[row.getLastCellNum()];
                    for (int i = 0; i < line.length; i++) {
                        // A missing cell within the row comes back as null.
                        line[i] = valueOf(row.getCell(i), formatter);
                    }
                    rows.add(line);
                }
                result.add(rows);
            }
        }
        return result;
    }

    private static Object valueOf(Cell cell, DataFormatter formatter) {
        if (cell == null) {
            return null;
        }
        switch (cell.getCellType()) {
            case NUMERIC:
                // Excel stores dates as numbers; only the cell's date format tells them apart.
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : Double.valueOf(cell.getNumericCellValue());
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case BLANK:
                return null;
            case FORMULA:
                // A formula cell is evaluated, so its value is the formatted result, not the
                // formula.
                return formatter.formatCellValue(cell, cell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator());
            default:
                return formatter.formatCellValue(cell);
        }
    }
}
