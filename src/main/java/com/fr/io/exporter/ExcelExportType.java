package com.fr.io.exporter;

/**
 * The ways a report is exported to Excel.
 */
public enum ExcelExportType {
    /**
     * Page by page, as the report is paged.
     */
    PAGE,
    /**
     * As the report is laid out, without paging.
     */
    SIMPLE,
    /**
     * Each page on a sheet of its own.
     */
    SHEET,
    /**
     * Large data, streamed as it is calculated.
     */
    LARGE
}
