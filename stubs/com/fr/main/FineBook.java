// Stand-in for the engine's workbook of sheets (report calculation engine).
package com.fr.main;

import com.fr.report.fit.ReportFitAttr;
import com.fr.report.report.ECReport;

/**
 * A workbook of element-case sheets.
 */
public interface FineBook {

    int getReportCount();

    ECReport getReport(int index);

    /**
     * The book's own fit to the browser; null, the stand-in's books having none, uses the
     * server's.
     */
    default ReportFitAttr getReportFitAttr() {
        return null;
    }
}
