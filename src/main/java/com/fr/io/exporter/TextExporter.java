/*
 * Writes a result workbook as tab-separated plain text, one report after another, to a single
 * output stream. The workbook entry point unwraps each report and pairs it with its paper setting
 * by index. The report-level export either builds a page set and passes it to the page-set export,
 * or streams the report's cells directly. Both paths end in writeCells, which turns a row-ordered
 * cell iterator into tab-delimited lines.
 */
package com.fr.io.exporter;

import com.fr.base.Style;
import com.fr.io.core.ExporterUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.core.A.B.A;
import com.fr.report.core.A.B.C;
import com.fr.report.core.PackedReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.report.ResultECReport;
import com.fr.stable.monitor.MemoryHelper;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Exports report to text
 */
public class TextExporter extends AbstractAppExporter {

    public TextExporter() {
        super();
    }

    /*
     * Export to text format.
     *
     * @param workBook all the report elements.
     *
     * @param out the outputstream.
     */
    @Override
    public void export(OutputStream out, ResultWorkBook workBook) throws Exception {
        if (workBook == null) {
            throw new Exception("Report can not be null!");
        }
        int reportCount = workBook.getReportCount();
        // Paper settings are looked up by the same index as the reports, so this list needs at
        // least reportCount entries.
        List paperSettingList = ReportUtils.getPaperSettingListFromWorkBook(workBook);

        for (int i = 0; i < reportCount; i++) {
            ResultECReport elementCaseResult = (ResultECReport) workBook.getResultReport(i);
            // A packed report can wrap another packed report, so unwrapping repeats until a
            // non-packed result remains.
            while (elementCaseResult instanceof PackedReport) {
                elementCaseResult = (ResultECReport) ((PackedReport) elementCaseResult).getPackee();
            }
            export(out, elementCaseResult, (PaperSettingProvider) paperSettingList.get(i));
        }
    }

    /*
     * Exports report TO text format.
     */
    private void export(OutputStream out, ResultECReport reportResult, PaperSettingProvider pageSettingProvider) throws Exception {
        if (reportResult == null) {
            throw new Exception("Report can not be null!");
        }

        // Results of either checked type are paged with the given paper setting and written page
        // by page; any other result is written in one pass from its whole cell iterator.
        if ((reportResult instanceof A) || (reportResult instanceof C)) {
            PageSetProvider pages = reportResult.generateReportPageSet(pageSettingProvider);
            // The traversed set replaces the original, and that set is the one released after
            // writing.
            pages = pages.traverse4Export();
            export(out, pages);
            pages.release();
        } else {
            PrintWriter w = new PrintWriter(new OutputStreamWriter(out));

            writeCells(w, reportResult.cellIterator());

            w.flush();
        }
    }

    /**
     * Expects cells in row order and left to right within a row; columns are aligned by tabs.
     * Example: (0,0)"a", (0,2)"b", (1,1)"c" gives "a\t\tb", newline, then "\tc" with no trailing
     * newline. A skipped row number produces no blank line.
     */
    private void writeCells(final PrintWriter p, final Iterator it) {
        StringBuffer aRow = new StringBuffer();
        int olRow = 0;
        int olCol = 0;

        long tickCount = 0;
        while (it.hasNext()) {
            // True for the first cell and then every 65536th, so the memory check runs rarely on
            // large reports.
            if ((tickCount++ & 0xffff) == 0) {
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet();
            }
            CellElement ce1 = (CellElement) it.next();
            Object value = ce1.getValue();
            // An empty cell still yields a space, so the following cell's tab count is unaffected.
            if (value == null) {
                value = " ";
            }

            String valueString = Style.valueToText(value, ce1.getStyle().getFormat());
            int col = ce1.getColumn();
            int row = ce1.getRow();
            // On a new row the finished previous row is printed and tabs are counted from column
            // 0, not from olCol.
            if (row > olRow) {
                olCol = 0;
                olRow = row;
                if (aRow != null) {
                    p.println(aRow.toString());
                }
                aRow = new StringBuffer();
                for (int i = 0; i < col; i++) {
                    aRow.append('\t');
                }
                aRow.append(valueString);

                olCol = col;
            } else {
                for (int i = olCol; i < col; i++) {
                    aRow.append('\t');
                }
                aRow.append(valueString);
                olCol = col;
            }
        }

        if (aRow != null) {
            p.print(aRow.toString());
        }
    }

    @Override
    public void export(OutputStream out, PageSetProvider pages) throws Exception {
        if (pages == null) {
            throw new Exception("Error! pages is null");
        }
        int pageCount = pages.size();
        ReportPageProvider page;
        PrintWriter p;
        for (int i = 0; i < pageCount; i++) {
            page = pages.getPage(i);
            ClippedPageProvider page4CC = ExporterUtils.support(page);
            if (page4CC == null) {
                break;
            }
            p = new PrintWriter(new OutputStreamWriter(out));

            ClippedPageProvider clityPage = page4CC;
            if (clityPage != null) {
                writeCells(p, clityPage.cellIterator());

                // The first println ends the last row, which writeCells leaves unterminated; the
                // other three leave blank lines between pages.
                p.println();
                p.println();
                p.println();
                p.println();
            }
            // Flushing pushes the buffered text into out before this page's writer is dropped.
            p.flush();
        }
    }
}
