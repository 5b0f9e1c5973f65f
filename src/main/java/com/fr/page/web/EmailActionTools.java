package com.fr.page.web;

import com.fr.base.Style;
import com.fr.data.NetworkHelper;
import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * What the mail commands share: their JSON answers and the report as the HTML of a mail.
 */
public class EmailActionTools {

    /**
     * Answers {@code {"success":true}}.
     */
    protected void getPrintWriterSuccessful(HttpServletResponse res) throws Exception {
        print(res, true);
    }

    /**
     * Answers {@code {"success":false}}.
     */
    protected void getPrintWriterWhileSendFailed(HttpServletResponse res) throws Exception {
        print(res, false);
    }

    private static void print(HttpServletResponse res, boolean success) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // The JSON text is {"success":true} or {"success":false}; flushing sends it before the
        // caller returns.
        writer.print(JSONObject.create().put("success", success));
        writer.flush();
    }

    /**
     * Returns the workbook's reports as HTML tables, one row of cells after another, each cell
     * in its column and with its shown text escaped.
     */
    protected String exportTemplateAsHtml(ResultWorkBook workBook) throws Exception {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < workBook.getReportCount(); i++) {
            html.append("<table>");
            // A row of -1 means no row is open yet: the first cell opens a tr without closing one,
            // and a report without cells gives just <table></table>.
            int row = -1;
            int column = 0;
            for (Iterator it = workBook.getResultReport(i).cellIterator(); it.hasNext(); ) {
                CellElement ce = (CellElement) it.next();
                // Cells of one row must come together and in rising column order, because the
                // padding below only moves forward.
                if (ce.getRow() != row) {
                    html.append(row < 0 ? "" : "</tr>").append("<tr>");
                    row = ce.getRow();
                    column = 0;
                }
                // Example: cells at columns 0 and 3 of one row give their td, two empty tds, then
                // the td of column 3.
                for (; column < ce.getColumn(); column++) {
                    html.append("<td></td>");
                }
                // A cell without a style is shown with no format.
                html.append("<td>").append(escape(Style.valueToText(ce.getValue(), ce.getStyle() == null ? null : ce.getStyle().getFormat()))).append("</td>");
                column++;
            }
            html.append(row < 0 ? "" : "</tr>").append("</table>");
        }
        return html.toString();
    }

    private static String escape(String text) {
        // The ampersand goes first, or the ampersands of &lt; and &gt; would be escaped a second
        // time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Returns the extension of the file that the format exports to.
     */
    protected String getAttachFileFormat(String format, ReportSessionIDInfor se) {
        switch (format) {
            case "excel":
                return "xlsx";
            case "excel03":
                return "xls";
            case "word":
                return "doc";
            case "text":
                return "txt";
            case "image":
                return "png";
            default:
                // Any other format, such as "pdf", is its own extension.
                return format;
        }
    }

    /**
     * Returns the attachment's name without extension: the request's file name, or the report's
     * title.
     */
    protected String getAttachFileName(HttpServletRequest req, ReportSessionIDInfor se) {
        String name = NetworkHelper.getHTTPRequestFileNameParameter(req);
        // A missing or empty file name falls back to the report's title.
        return name == null || name.isEmpty() ? se.getWebTitle() : name;
    }
}
