// Stand-in for the report engine's calculated free-layout sheet (report calculation engine): holds
// each block's name, bounds and result (calculated cells or charts).
package com.fr.report.poly;

import com.fr.form.main.FormElementCaseResult;
import com.fr.page.PageSet;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPage;
import com.fr.page.ReportPageProvider;
import com.fr.report.report.ResultECReport;
import com.fr.stable.unit.UnitRectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A calculated free-layout sheet.
 */
public class ResultPolyWorkSheet implements ResultECReport {

    private final List<String> names = new ArrayList<String>();
    private final List<UnitRectangle> bounds = new ArrayList<UnitRectangle>();
    private final List<Object> results = new ArrayList<Object>();

    void addBlock(String name, UnitRectangle rectangle, Object result) {
        names.add(name);
        bounds.add(rectangle);
        results.add(result);
    }

    public int getBlockCount() {
        return names.size();
    }

    public String getBlockName(int index) {
        return names.get(index);
    }

    public UnitRectangle getBlockBounds(int index) {
        return bounds.get(index);
    }

    /**
     * The block's result: a FormElementCaseResult for cells, the chart collection for charts.
     */
    public Object getBlockResult(int index) {
        return results.get(index);
    }

    /**
     * The index of the named block, or -1.
     */
    public int indexOfBlock(String name) {
        return names.indexOf(name);
    }

    /**
     * The cells of every cell block, each in its block's own places.
     */
    @Override
    public Iterator cellIterator() {
        List<Object> cells = new ArrayList<Object>();
        for (Object result : results) {
            if (result instanceof FormElementCaseResult) {
                for (Iterator it = ((FormElementCaseResult) result).cellIterator(); it.hasNext(); ) {
                    cells.add(it.next());
                }
            }
        }
        return cells.iterator();
    }

    /**
     * One page holding each cell block's cells.
     */
    @Override
    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        ReportPage page = new ReportPage(paperSetting);
        for (Object result : results) {
            if (result instanceof FormElementCaseResult) {
                ReportPageProvider blockPage = ((FormElementCaseResult) result).generateReportPageSet(paperSetting).getPage(0);
                for (int i = 0; i < blockPage.getClippedPages().length; i++) {
                    page.addClippedPage(blockPage.getClippedPages()[i]);
                }
            }
        }
        List<ReportPage> pages = new ArrayList<ReportPage>();
        pages.add(page);
        return new PageSet(pages);
    }
}
