// Stand-in for the engine's page layout base (page layout): takes the paper's printable size and
// collects the pages its subclass lays out.
package com.fr.page;

import com.fr.report.report.ResultECReport;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a report out on pages: the subclass works out the page ranges from the paper's size and
 * adds each page.
 */
public abstract class PG {

    protected final ReportSettings reportSettings;
    protected final PaperSettingProvider paperSetting;
    private final List<ReportPageProvider> pages = new ArrayList<ReportPageProvider>();

    protected PG(ResultECReport report, PaperSettingProvider paperSetting) {
        this.reportSettings = report.getReportSettings();
        this.paperSetting = paperSetting;
    }

    /**
     * Lays the report out and returns its pages in page-index order.
     */
    public PageSetProvider generateReportPageSet() {
        dealWithPageInforByPaperSize(paperSetting.getPaperWidth(), paperSetting.getPaperHeight());
        generatePages();
        return new PageSet(pages);
    }

    protected abstract void dealWithPageInforByPaperSize(UNIT paperPrintableWidth, UNIT paperPrintableHeight);

    protected abstract void generatePages();

    /**
     * Puts the page at the index among the pages.
     */
    protected void addReportPage2List(ReportPageProvider page, int pageIndex) {
        while (pages.size() <= pageIndex) {
            pages.add(null);
        }
        pages.set(pageIndex, page);
    }
}
