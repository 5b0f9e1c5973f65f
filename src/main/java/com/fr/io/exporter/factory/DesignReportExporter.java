package com.fr.io.exporter.factory;

import com.fr.exception.ExportTypeNotFoundException;
import com.fr.io.exporter.DesignExportType;
import com.fr.io.exporter.DesignExporterProvider;

import java.io.OutputStream;
import java.util.Map;

/**
 * The exporter provider of report workbooks, registered under DesignExportScope.FINE_BOOK.
 */
public class DesignReportExporter implements DesignExporterProvider<Object> {

    /**
     * The single shared instance. The private constructor keeps others from being made.
     */
    private static final DesignReportExporter INSTANCE = new DesignReportExporter();

    private DesignReportExporter() {
    }

    public static DesignReportExporter getInstance() {
        return INSTANCE;
    }

    /**
     * No design export format of workbooks is defined yet, so every format is refused.
     */
    @Override
    public void export(OutputStream out, DesignExportType type, String filePath, Map<String, Object> parameters) {
        // Thrown for every type, path and parameter set, so callers must treat workbooks as having
        // no design export.
        throw new ExportTypeNotFoundException();
    }
}
