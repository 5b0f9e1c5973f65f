package com.fr.io.exporter;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.cache.list.IntList;
import com.fr.io.core.ExporterUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetChainProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.core.ReportUtils;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exports a calculated workbook as a Word (RTF) document: each page becomes a table of its cells
 * on a page of its paper's size.
 */
public class WordExporter extends AbstractAppExporter {

    /**
     * Column widths are measured at 96 dpi; the paper size uses 72, iText's points.
     */
    private static final int PIXEL_DPI = 96;

    /**
     * Lays every report out on its paper and writes all their pages into one document; each
     * report's pages start a new chain.
     */
    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        List paperSettings = ReportUtils.getPaperSettingListFromWorkBook(book);
        final List<ReportPageProvider> pages = new ArrayList<ReportPageProvider>();
        final IntList chains = new IntList();
        for (int i = 0; i < book.getReportCount(); i++) {
            PageSetProvider set = book.getResultReport(i).generateReportPageSet((PaperSettingProvider) paperSettings.get(i)).traverse4Export();
            // Chain starts are page indices within this report's own set.
            IntList starts = set instanceof PageSetChainProvider ? ((PageSetChainProvider) set).getChainPageInfo() : null;
            for (int j = 0; j < set.size(); j++) {
                // The first page of every report always starts a chain, stored as an index into
                // the combined list. Example: reports of 3 and 2 pages give chain starts 0 and 3,
                // plus any inner starts.
                if (j == 0 || (starts != null && starts.contain(j))) {
                    chains.add(pages.size());
                }
                pages.add(set.getPage(j));
            }
        }
        // Puts all the pages into one chained set so that the page export writes them as one
        // document.
        export(out, new PageSetChainProvider() {
            public IntList getChainPageInfo() {
                return chains;
            }

            public int size() {
                return pages.size();
            }

            public ReportPageProvider getPage(int index) {
                return pages.get(index);
            }

            // Already flat, so it traverses to itself.
            public PageSetProvider traverse4Export() {
                return this;
            }

            // Holds nothing of its own to release.
            public void release() {
            }
        });
    }

    /**
     * Writes each page as its own table on its own page.
     */
    @Override
    public void export(OutputStream out, PageSetProvider pages) throws Exception {
        Document doc = new Document();
        RtfWriter2.getInstance(doc, out);
        // The paper must be set before open(); an empty set keeps iText's default page size.
        if (pages.size() > 0) {
            initPaperSetting(pages.getPage(0), doc, 0);
        }
        doc.open();
        for (int i = 0; i < pages.size(); i++) {
            ReportPageProvider page = pages.getPage(i);
            ClippedPageProvider clipped = ExporterUtils.support(page);
            // A page not made of a single clipped part is skipped and gets no table.
            if (clipped == null) {
                continue;
            }
            if (i != 0) {
                doc.newPage();
            }
            // Only index 0 sizes the paper; see initPaperSetting.
            initPaperSetting(page, doc, i);
            // At least one column and row, because iText's Table needs positive sizes.
            Table table = new Table(Math.max(1, clipped.getColumnCount()), Math.max(1, clipped.getRowCount()));
            initTable(table, page, clipped.getColumnCount(), clipped, doc);
            // Each page gets its own table, so its rows start at 0.
            addToTable(clipped, table, 0, 0);
            doc.add(table);
        }
        doc.close();
    }

    /**
     * Sizes the document to the paper of its first page: iText's RTF writer keeps one paper for
     * the whole document, so later pages leave it as it is.
     */
    protected void initPaperSetting(ReportPageProvider page, Document doc, int pageIndex) {
        PaperSettingProvider paper = page.getPaperSetting();
        if (paper != null && pageIndex == 0) {
            // Paper sizes are converted at 72 per inch, the unit of iText's points.
            doc.setPageSize(new Rectangle(paper.getPaperWidth().toPixI(72), paper.getPaperHeight().toPixI(72)));
        }
    }

    /**
     * Gives the table the page's column widths (columns past the page's own get the narrowest
     * width) and no borders or spacing of its own.
     */
    protected void initTable(Table table, ReportPageProvider page, int columnCount, ClippedPageProvider clipped, Document doc) throws DocumentException {
        // At least one column, matching the table built with at least one.
        int count = Math.max(1, columnCount);
        int[] widths = new int[count];
        for (int i = 0; i < count; i++) {
            // The widths are relative; a zero width is raised to 1 so that no column gets zero.
            widths[i] = i < clipped.getColumnCount() ? Math.max(1, clipped.getColumnWidth(i).toPixI(PIXEL_DPI)) : 1;
        }
        table.setWidths(widths);
        table.setAlignment(Element.ALIGN_LEFT);
        table.setBorderWidth(0);
        table.setPadding(0);
        table.setSpacing(0);
        // Fills the positions that no cell takes, keeping the RTF table rectangular.
        table.setAutoFillEmptyCells(true);
    }

    /**
     * Adds the page's cells to the table, the page's first row at the table's row
     * {@code lastRow}, and returns the row that follows the page. A cell that does not fit is left
 * out and logged.
     */
    protected int addToTable(ClippedPageProvider page, Table table, int previousCurrentRow, int lastRow) {
        for (Iterator it = page.cellIterator(); it.hasNext(); ) {
            CellElement ce = (CellElement) it.next();
            Style style = ce.getStyle();
            try {
                Cell cell = new Cell(new Phrase(Style.valueToText(ce.getValue(), style == null ? null : style.getFormat())));
                cell.setColspan(ce.getColumnSpan());
                cell.setRowspan(ce.getRowSpan());
                // The row is offset by lastRow; the column is the cell's own column on the page.
                table.addCell(cell, lastRow + ce.getRow(), ce.getColumn());
            } catch (BadElementException e) {
                // A cell that does not fit the table is left out; the others are still written.
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        // Example: lastRow 10 and a page of 5 rows return 15.
        return lastRow + page.getRowCount();
    }
}
