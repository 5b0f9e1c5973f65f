package com.fr.io.exporter;

import com.fr.base.Style;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Exports each report's cells as comma-separated lines, one line per row, each cell in its
 * column; a field holding a comma, quote or line break is quoted.
 */
public class CSVExporter extends AbstractAppExporter<Void> {

    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        // UTF-8 with no byte-order mark; the writer is flushed, not closed, so the stream stays
        // open for the caller.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        for (int i = 0; i < book.getReportCount(); i++) {
            int row = 0;
            int column = 0;
            for (Iterator it = book.getResultReport(i).cellIterator(); it.hasNext(); ) {
                CellElement ce = (CellElement) it.next();
                // Relies on cells arriving in row order. Example: cells on rows 0 and 2 print two
                // line breaks, leaving row 1 as an empty line.
                for (; row < ce.getRow(); row++) {
                    writer.print("\r\n");
                    column = 0;
                }
                // Commas pad the gap: a cell at column 3 at the start of a row gets three commas
                // first. Spans are not padded.
                for (; column < ce.getColumn(); column++) {
                    writer.print(',');
                }
                Style style = ce.getStyle();
                writer.print(quote(Style.valueToText(ce.getValue(), style == null ? null : style.getFormat())));
            }
            // Every report ends with a line break; the reports follow one another in the same
            // stream.
            writer.print("\r\n");
        }
        writer.flush();
    }

    private static String quote(String text) {
        // Text without a comma, quote or line break is written unquoted.
        if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
            return text;
        }
        // Example: a"b is written as "a""b".
        return '"' + text.replace("\"", "\"\"") + '"';
    }
}
