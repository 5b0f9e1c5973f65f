/*
 * Writes a page set to an RTF Word document through iText, as one table per chained page group. A
 * chain provider supplies the first page index of each group; a group runs up to the page before
 * the next start, or to the last page. For each group, the table is sized from the largest column
 * count and the total row count, set up by inherited helpers, then filled and adjusted by
 * adujstTableHeight. Any other provider type leaves the index list empty, so the document is
 * opened and closed with no tables.
 */
package com.fr.io.exporter;

import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.io.core.ExporterUtils;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetChainProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.Row;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.OutputStream;

/**
 *
 * 报表导出为word格式文件
 *
 */
public class WordTableExporter extends WordExporter {

    /**
     * Factor applied to each row's 72-dpi pixel height before it is set on the Word row.
     */
    private static final int CAL_TABLE_ROW_HEIGHT_ARG = 13;

    @Override
    public void export(OutputStream out, PageSetProvider pageProvider) {
        Document doc = new Document();
        RtfWriter2.getInstance(doc, out);
        doc.open();
        IntList pageIndexes = new IntList();
        if (pageProvider instanceof PageSetChainProvider) {
            pageIndexes = ((PageSetChainProvider) pageProvider).getChainPageInfo();
        }
        try {
            int indexesSize = pageIndexes.size();
            for (int i = 0; i < indexesSize; i++) {
                if (i != 0) {
                    doc.newPage();
                }
                int maxColumn = 0;
                int row = 0;
                int pageIdx = pageIndexes.get(i);
                // With starts [0, 3] and six pages, group 0 covers pages 0 to 2 and group 1 covers
                // pages 3 to 5.
                int endIdx = (i == indexesSize - 1 ? pageProvider.size() - 1 : pageIndexes.get(i + 1) - 1);
                for (int j = pageIdx; j < endIdx + 1; j++) {
                    ClippedPageProvider page = ExporterUtils.support(pageProvider.getPage(j));
                    if (page == null) {
                        // An unclippable page ends the export early; doc is closed here first.
                        doc.close();
                        return;
                    }
                    maxColumn = Math.max(maxColumn, page.getColumnCount());
                    row += page.getRowCount();
                }
                ReportPageProvider p0 = pageProvider.getPage(pageIdx);
                ClippedPageProvider c0 = ExporterUtils.support(p0);
                initPaperSetting(p0, doc, pageIdx);
                // A minimum of one keeps the table at least 1 by 1 when the group has no columns
                // or rows.
                Table wordTalbe = new Table(Math.max(1, maxColumn), Math.max(1, row));
                initTable(wordTalbe, p0, maxColumn, c0, doc);
                adujstTableHeight(pageIdx, endIdx, pageProvider, wordTalbe);
                doc.add(wordTalbe);
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        if (doc != null) {
            doc.close();
        }
    }

    /**
     * Fills the table page by page through addToTable, sets row heights, and deletes zero-height
     * rows. Then it deletes the zero-width columns of the group's first page. lastRow is the table
     * offset where the current page's rows begin.
     */
    private void adujstTableHeight(int pageIdx, int endIdx, PageSetProvider pageProvider, Table wordTalbe) {
        int previousCurrentRow = 0;
        int lastRow = 0;
        int currentRow;
        IntList removeColumn = new IntList();
        for (int j = pageIdx; j < endIdx + 1; j++) {
            ClippedPageProvider page = ExporterUtils.support(pageProvider.getPage(j));
            if (page == null) {
                // Returning here also skips the column deletions gathered so far.
                return;
            }
            int sumRow = addToTable(page, wordTalbe, previousCurrentRow, lastRow);
            int row = page.getRowCount();
            for (int k = row - 1; k >= 0; k--) {
                // Page row k maps to table row k + lastRow because earlier pages' rows come first.
                Row fRow = wordTalbe.getRow(k + lastRow);
                int rowHeight = (int) page.getRowHeight(k).toPixI(72);
                // 报表输出的高度与word的高度并不一致，所以这里乘以CAL_TABLE_ROW_HEIGHT_ARG当做参数调节
                fRow.setHeight(rowHeight * CAL_TABLE_ROW_HEIGHT_ARG);
            }

            int removeCount = 0;
            // Rows are deleted bottom-up so that deleting one does not shift the indexes still to
            // be checked.
            for (int i = row - 1; i >= 0; i--) {
                if (page.getRowHeight(i).equal_zero()) {
                    wordTalbe.deleteRow(i + lastRow);
                    if (i + lastRow < sumRow) {
                        removeCount++;
                    }
                }
            }
            // The next page starts after this page's rows, less the deleted ones that lay before
            // sumRow.
            currentRow = sumRow - removeCount;
            if (j == pageIdx) {
                int l = page.getColumnCount();
                // Indexes are collected highest first, so the deletions below never shift a column
                // that is still to be deleted.
                for (int k = l - 1; k >= 0; k--) {
                    if (page.getColumnWidth(k).equal_zero()) {
                        removeColumn.add(k);
                    }
                }
            }
            lastRow = currentRow;
            previousCurrentRow = currentRow;
        }
        int sizeRemoveColumn = removeColumn.size();
        for (int index = 0; index < sizeRemoveColumn; index++) {
            try {
                // A failed deletion is logged and the remaining columns are still tried.
                wordTalbe.deleteColumn(removeColumn.get(index));
            } catch (BadElementException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
