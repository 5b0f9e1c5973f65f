package com.fr.io.exporter;

import com.fr.base.Style;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Exports the reports as an HTML page with a table per report; cells keep their spans and their
 * shown text, escaped.
 */
public class HTMLExporter extends AbstractAppExporter<Void> {

    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        writer.print("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>");
        for (int i = 0; i < book.getReportCount(); i++) {
            writer.print("<table border=\"1\" style=\"border-collapse:collapse\">");
            // -1 means no row is open yet; the first cell opens row 0.
            int row = -1;
            int col = 0;
            // For each column, the first row that the rowspans above no longer cover.
            Map<Integer, Integer> coveredUntil = new HashMap<>();
            for (Iterator it = book.getResultReport(i).cellIterator(); it.hasNext(); ) {
                CellElement ce = (CellElement) it.next();
                // Closes the open row and opens one for every row up to the cell's, so skipped
                // rows stay in the table as empty rows.
                for (; row < ce.getRow(); row++) {
                    writer.print(row < 0 ? "<tr>" : "</tr><tr>");
                    col = 0;
                }
                for (; col < ce.getColumn(); col++) {
                    Integer until = coveredUntil.get(col);
                    // No filler where a cell above still spans into this row. Example: a cell at
                    // row 1 with rowspan 2 stores 3, which covers rows 1 and 2.
                    if (until == null || until <= row) {
                        writer.print("<td></td>");
                    }
                }
                writer.print("<td");
                if (ce.getColumnSpan() > 1) {
                    writer.print(" colspan=\"" + ce.getColumnSpan() + "\"");
                }
                if (ce.getRowSpan() > 1) {
                    writer.print(" rowspan=\"" + ce.getRowSpan() + "\"");
                }
                Style style = ce.getStyle();
                writer.print(">" + escape(Style.valueToText(ce.getValue(), style == null ? null : style.getFormat())) + "</td>");
                for (int c = ce.getColumn(); c < ce.getColumn() + ce.getColumnSpan(); c++) {
                    coveredUntil.put(c, row + ce.getRowSpan());
                }
                // Moves past the columns that the cell's colspan fills.
                col = ce.getColumn() + ce.getColumnSpan();
            }
            // A report with no cells opens no row, so only the table is closed.
            writer.print(row < 0 ? "</table>" : "</tr></table>");
        }
        writer.print("</body></html>");
        writer.flush();
    }

    private static String escape(String text) {
        // & is replaced first, so the entities added after it are not escaped twice.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
