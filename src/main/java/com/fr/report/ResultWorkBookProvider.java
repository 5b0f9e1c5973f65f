package com.fr.report;

/**
 * A calculated workbook, made of its calculated reports.
 */
public interface ResultWorkBookProvider {

    /**
     * The number of calculated reports the workbook holds.
     */
    int getReportCount();
}
