package com.fr.io.exporter.factory;

import com.fr.io.exporter.DesignExporterProvider;

/**
 * The exporter provider of report workbooks, registered under DesignExportScope.FINE_BOOK.
 */
public class DesignReportExporter implements DesignExporterProvider<Object> {

    private static final DesignReportExporter INSTANCE = new DesignReportExporter();

    private DesignReportExporter() {
    }

    public static DesignReportExporter getInstance() {
        return INSTANCE;
    }
}
