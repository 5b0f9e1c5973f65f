// Stand-in for the engine's report helpers (report calculation engine).
package com.fr.report.core;

import com.fr.general.Background;
import com.fr.main.FineBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PaperSettingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over calculated workbooks.
 */
public class ReportUtils {

    private ReportUtils() {
    }

    /**
     * Returns the paper of each report of the workbook, in report order.
     */
    public static List<PaperSettingProvider> getPaperSettingListFromWorkBook(ResultWorkBook workBook) {
        List<PaperSettingProvider> list = new ArrayList<PaperSettingProvider>();
        for (int i = 0; i < workBook.getReportCount(); i++) {
            list.add(workBook.getPaperSetting(i));
        }
        return list;
    }

    /**
     * The background the book's web attributes give the browser page; the stand-in's books carry
     * no web attributes, so none (null).
     */
    public static Background getBrowserBackgroundFromWorkBook(FineBook book) {
        return null;
    }
}
