// Stand-in for the engine's calculated workbook (report calculation engine): holds the reports
// and paper settings given to it.
package com.fr.main.workbook;

import com.fr.page.PaperSetting;
import com.fr.page.PaperSettingProvider;
import com.fr.report.report.ResultECReport;

import java.util.ArrayList;
import java.util.List;

/**
 * A calculated workbook: its reports, each with the paper it is laid out on.
 */
public class ResultWorkBook {

    private final List<ResultECReport> reports = new ArrayList<ResultECReport>();
    private final List<PaperSettingProvider> paperSettings = new ArrayList<PaperSettingProvider>();

    public void addResultReport(ResultECReport report) {
        addResultReport(report, new PaperSetting());
    }

    public void addResultReport(ResultECReport report, PaperSettingProvider paperSetting) {
        reports.add(report);
        paperSettings.add(paperSetting);
    }

    public int getReportCount() {
        return reports.size();
    }

    public ResultECReport getResultReport(int index) {
        return reports.get(index);
    }

    /**
     * The calculated report at the index.
     */
    public ResultECReport getReport(int index) {
        return getResultReport(index);
    }

    public PaperSettingProvider getPaperSetting(int index) {
        return paperSettings.get(index);
    }
}
