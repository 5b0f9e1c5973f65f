package com.fr.io.exporter;

import com.fr.base.Style;
import com.fr.io.core.ExporterUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.core.ReportUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * Exports the reports' pages as one SVG document: the pages stacked downwards, each cell a
 * framed box, at 72 dots per inch, with its shown text.
 */
public class SVGExporter extends AbstractAppExporter<Void> {

    /**
     * PDF's 72 units per inch, so one pixel here is one point.
     */
    private static final int DPI = 72;

    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        StringBuilder body = new StringBuilder();
        int width = 0;
        int top = 0;
        // One paper setting per report, taken by report index.
        List papers = ReportUtils.getPaperSettingListFromWorkBook(book);
        for (int i = 0; i < book.getReportCount(); i++) {
            PageSetProvider pages = book.getResultReport(i).generateReportPageSet((PaperSettingProvider) papers.get(i)).traverse4Export();
            for (int p = 0; p < pages.size(); p++) {
                // Pages not made of a single clipped part are left out of the drawing.
                ClippedPageProvider page = ExporterUtils.support(pages.getPage(p));
                if (page == null) {
                    continue;
                }
                // Pixel offsets with one extra entry for the page's end. Example: column widths of
                // 50 and 30 give 0, 50, 80.
                int[] x = offsets(page, true);
                int[] y = offsets(page, false);
                for (Iterator it = page.cellIterator(); it.hasNext(); ) {
                    CellElement ce = (CellElement) it.next();
                    int left = x[ce.getColumn()];
                    int cellTop = top + y[ce.getRow()];
                    // The span is capped at the page's end, so a span running past the page is cut
                    // at its edge.
                    int w = x[Math.min(ce.getColumn() + ce.getColumnSpan(), x.length - 1)] - left;
                    // h is measured from cellTop, which already includes top, so top is added back
                    // here.
                    int h = top + y[Math.min(ce.getRow() + ce.getRowSpan(), y.length - 1)] - cellTop;
                    Style style = ce.getStyle();
                    body.append("<rect x=\"").append(left).append("\" y=\"").append(cellTop).append("\" width=\"").append(w)
                            .append("\" height=\"").append(h).append("\" fill=\"none\" stroke=\"#c0c0c0\"/>")
                            .append("<text x=\"").append(left + 2).append("\" y=\"").append(cellTop + h - 4).append("\">")
                            .append(escape(Style.valueToText(ce.getValue(), style == null ? null : style.getFormat())))
                            .append("</text>");
                }
                // The document is as wide as its widest page; the height is the sum of all the
                // pages.
                width = Math.max(width, x[x.length - 1]);
                top += y[y.length - 1];
            }
        }
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        // The size is known only after every page, which is why the body was built first.
        writer.print("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + width + "\" height=\"" + top + "\">");
        writer.print(body);
        writer.print("</svg>");
        writer.flush();
    }

    /**
     * Returns where each column (or row) of the page starts, and after them where the page ends.
     */
    private static int[] offsets(ClippedPageProvider page, boolean columns) {
        int count = columns ? page.getColumnCount() : page.getRowCount();
        int[] offsets = new int[count + 1];
        for (int i = 0; i < count; i++) {
            offsets[i + 1] = offsets[i] + (columns ? page.getColumnWidth(i) : page.getRowHeight(i)).toPixI(DPI);
        }
        return offsets;
    }

    private static String escape(String text) {
        // Used only for element content, where quotes need no escaping.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
