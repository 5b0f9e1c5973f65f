package com.fr.io.exporter;

import com.fr.general.GeneralUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a calculated workbook as a PDF document: each report a table of its cells (spans kept),
 * each report on a new page. A PDF for printing opens the print dialog when it is opened.
 */
public class PDFExporter extends AbstractAppExporter<Boolean> {

    private final boolean forPrint;

    public PDFExporter() {
        this(false);
    }

    public PDFExporter(boolean forPrint) {
        this.forPrint = forPrint;
    }

    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        Document document = new Document(PageSize.A4);
        // The writer must be bound to the document before open().
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        if (forPrint) {
            // The script runs when the PDF is opened and shows the print dialog.
            writer.addJavaScript("this.print({bUI: true, bSilent: false});");
        }
        for (int i = 0; i < book.getReportCount(); i++) {
            if (i > 0) {
                // Every report after the first starts on a new page.
                document.newPage();
            }
            document.add(table(book, i));
        }
        // iText refuses to close a document that has no pages, so a blank phrase gives a workbook
        // without reports one page.
        if (book.getReportCount() == 0) {
            document.add(new Phrase(""));
        }
        document.close();
    }

    private static PdfPTable table(ResultWorkBook book, int index) {
        List<CellElement> cells = new ArrayList<CellElement>();
        // At least one column, because PdfPTable needs a positive column count.
        int columns = 1;
        int rows = 0;
        for (Iterator it = book.getResultReport(index).cellIterator(); it.hasNext(); ) {
            CellElement cell = (CellElement) it.next();
            cells.add(cell);
            columns = Math.max(columns, cell.getColumn() + cell.getColumnSpan());
            rows = Math.max(rows, cell.getRow() + cell.getRowSpan());
        }
        // grid holds each cell at its top-left position; covered marks the other positions its
        // span takes.
        CellElement[][] grid = new CellElement[rows][columns];
        boolean[][] covered = new boolean[rows][columns];
        for (CellElement cell : cells) {
            grid[cell.getRow()][cell.getColumn()] = cell;
            for (int r = cell.getRow(); r < cell.getRow() + cell.getRowSpan(); r++) {
                for (int c = cell.getColumn(); c < cell.getColumn() + cell.getColumnSpan(); c++) {
                    // The cell's own top-left position stays false, so the cell itself is still
                    // written.
                    covered[r][c] = r != cell.getRow() || c != cell.getColumn();
                }
            }
        }
        PdfPTable table = new PdfPTable(columns);
        table.setWidthPercentage(100);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Positions under a span are skipped, since the spanning cell already fills them.
                if (covered[r][c]) {
                    continue;
                }
                CellElement cell = grid[r][c];
                // Empty positions get a blank cell, which keeps later cells in their columns.
                PdfPCell pdfCell = new PdfPCell(new Phrase(cell == null ? "" : GeneralUtils.objectToString(cell.getValue())));
                if (cell != null) {
                    pdfCell.setColspan(cell.getColumnSpan());
                    pdfCell.setRowspan(cell.getRowSpan());
                }
                table.addCell(pdfCell);
            }
        }
        // Pads an unfinished last row so that it is not dropped.
        table.completeRow();
        return table;
    }
}
