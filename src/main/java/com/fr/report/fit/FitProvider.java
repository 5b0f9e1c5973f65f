package com.fr.report.fit;

/**
 * A template with its own fit to the browser.
 */
public interface FitProvider {

    /**
     * The template's fit attribute, or null to use the server's.
     */
    ReportFitAttr getReportFitAttr();
}
