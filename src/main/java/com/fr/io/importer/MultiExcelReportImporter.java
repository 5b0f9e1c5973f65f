package com.fr.io.importer;

import com.fr.main.FineBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.report.ECReport;
import com.fr.report.report.WriteECReport;
import com.fr.web.core.ReportSessionIDInfor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Imports an Excel file into a fill-in report, sheet by sheet: the file's rows are pasted over
 * the rows that each template row was expanded to, from the first of them down. When the file has
 * more rows than a block, rows are inserted as the import kind says; what happens to a block's
 * rows that the file leaves out is up to the import kind too.
 */
public abstract class MultiExcelReportImporter {

    /**
     * Returns the name of the import kind.
     */
    protected abstract String getType();

    /**
     * Returns how many lines to insert so that the lines from {@code first} to {@code last}, one
     * every {@code address} lines, all have a place; {@code expectNum} places exist.
     */
    protected abstract int computeInsertCount(int first, int last, int address, int expectNum);

    /**
     * Whether to insert lines for data running past a block from line {@code first} to
     * {@code second}.
     */
    protected abstract boolean needInsert(int first, int second);

    /**
     * Imports the file into the workbook the session shows.
     */
    public void importExcel2Book(ReportSessionIDInfor reportSessionIDInfor, FineBook multiReportBook, TemplateWorkBook templateBook,
                                 Map<String, Object> context, boolean excel2007) throws WriteExcelImportException, Exception {
        // The session's shown workbook must be a WriteWorkBook, or this cast throws
        // ClassCastException.
        importExcel2Book((WriteWorkBook) reportSessionIDInfor.getWorkBook2Show(), multiReportBook, templateBook, context, excel2007);
    }

    /**
     * Imports each sheet of the file into the sheet of the workbook at the same index.
     */
    public void importExcel2Book(WriteWorkBook workBook, FineBook multiReportBook, TemplateWorkBook templateBook,
                                 Map<String, Object> context, boolean excel2007) throws WriteExcelImportException, Exception {
        // An empty file is refused before any sheet is touched.
        if (multiReportBook.getReportCount() == 0) {
            throw new WriteExcelImportException("The file has no sheet to import.");
        }
        // Extra sheets on either side are skipped: a 3-sheet file imported into a 2-sheet report
        // fills sheets 0 and 1.
        int count = Math.min(workBook.getWriteReportCount(), multiReportBook.getReportCount());
        for (int i = 0; i < count; i++) {
            importSheet(workBook.getWriteReport(i), multiReportBook.getReport(i));
        }
    }

    private void importSheet(WriteECReport report, ECReport sheet) {
        // Stays -1 when the sheet has no cells, so a tail block's end stays at its own last line.
        int lastExcelRow = -1;
        for (Iterator it = sheet.cellIterator(); it.hasNext(); ) {
            lastExcelRow = Math.max(lastExcelRow, ((CellElement) it.next()).getRow());
        }
        int first = 0;
        // Re-read each round, because inserts lengthen the mapping.
        while (first < report.getRowMappingArray().length) {
            int[] mapping = report.getRowMappingArray();
            int last = first;
            // A block is a run of report rows mapped to the same template row. The mapping
            // {0,1,1,1,2} gives blocks 0, 1-3 and 4.
            while (last + 1 < mapping.length && mapping[last + 1] == mapping[first]) {
                last++;
            }
            boolean isTailer = last == mapping.length - 1;
            // Only the last block may take file rows past its own end, so trailing file rows have
            // somewhere to go. For example, a tail block of row 4 with file rows up to 9 reads
            // rows 4 to 9.
            int end = isTailer ? Math.max(lastExcelRow, last) : last;
            List<List<CellElement>> croAry = new ArrayList<List<CellElement>>();
            // File row r is matched to report row r by index, not by content.
            for (int r = first; r <= end; r++) {
                croAry.add(cellsOfRow(sheet, r));
            }
            // Empty lines at the end of a block are lines the file leaves out.
            while (!croAry.isEmpty() && croAry.get(croAry.size() - 1).isEmpty()) {
                croAry.remove(croAry.size() - 1);
            }
            // The number of lines the block has before any insert.
            int alignCroMB = last - first + 1;
            // Inserts only when the file overruns the block and the import kind agrees. The
            // overrun's rows are passed one line apart, against the block's alignCroMB places.
            if (croAry.size() > alignCroMB && needInsert(first, last)) {
                int insert = computeInsertCount(first, first + croAry.size() - 1, 1, alignCroMB);
                if (insert > 0) {
                    report.insertRowsAfter(last, insert);
                }
            }
            List<WriteCellElement> written = new ArrayList<WriteCellElement>();
            List<CellElement> pasted = new ArrayList<CellElement>();
            for (List<CellElement> row : croAry) {
                for (CellElement excelCell : row) {
                    // Looked up at the file cell's own column and row, after any insert, so
                    // inserted rows can take values. Cells with no writable target are skipped.
                    CellElement target = ((ECReport) report).getCellElement(excelCell.getColumn(), excelCell.getRow());
                    if (target instanceof WriteCellElement) {
                        ((WriteCellElement) target).setValue(excelCell.getValue());
                        written.add((WriteCellElement) target);
                        pasted.add(excelCell);
                    }
                }
            }
            // The cells of the block's first line, read after the paste.
            List<CellElement> premise = new ArrayList<CellElement>();
            for (Iterator it = report.getRow(first); it.hasNext(); ) {
                premise.add((CellElement) it.next());
            }
            // A block whose first line has no cells gets no after-paste call.
            if (!premise.isEmpty()) {
                // The block's template cell: at the template row the block was expanded from.
                CellElement templateCell = new DefaultCellElement(premise.get(0).getColumn(), mapping[first], premise.get(0).getValue());
                // minCroMB is the number of block lines the file filled, capped at the block's
                // size. Five file lines into a 3-line block give 3.
                setDataAfterAppend(report, sheet, true, isTailer, first, written, croAry, pasted, templateCell,
                        Math.min(alignCroMB, croAry.size()), alignCroMB, premise);
            }
            // Skips the block plus any rows inserted this round. A block ending at 3 that grew by
            // 2 rows continues at 6.
            first = last + 1 + report.getRowMappingArray().length - mapping.length;
        }
    }

    /**
     * Scans every cell of the sheet for each row asked for, so the cost is cells times rows read.
     */
    private static List<CellElement> cellsOfRow(ECReport sheet, int row) {
        List<CellElement> cells = new ArrayList<CellElement>();
        for (Iterator it = sheet.cellIterator(); it.hasNext(); ) {
            CellElement cell = (CellElement) it.next();
            if (cell.getRow() == row) {
                cells.add(cell);
            }
        }
        return cells;
    }

    /**
     * Called after a block's lines were pasted; by default nothing more is done.
     *
     * @param isColumn    whether the block runs down the rows
     * @param order       the block's first line
     * @param wcellArray  the report's cells that took a value from the file
     * @param croAry      the file's lines pasted into the block
     * @param cellOriAry  the file's cells that were pasted
     * @param ecCellElement the block's template cell, at the template line the block came from
     * @param alignCroMB  how many lines the block had before the paste
     * @param premise     the cells of the block's first line
     */
    protected void setDataAfterAppend(WriteECReport report, ECReport originReport, boolean isColumn, boolean isTailer, int order,
                                      List<WriteCellElement> wcellArray, List<List<CellElement>> croAry, List<CellElement> cellOriAry,
                                      CellElement ecCellElement, int minCroMB, int alignCroMB, List<CellElement> premise) {
    }
}
