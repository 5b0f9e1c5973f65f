package com.fr.io.exporter;

import java.io.OutputStream;
import java.util.Map;

/**
 * Exports the designs of one kind, registered in ExporterProviderManager under an ExporterKey.
 *
 * @param <T> the kind of design exported
 */
public interface DesignExporterProvider<T> {

    /**
     * Exports the template at the workspace path to the format, with the parameters, writing the
     * result to the stream. A format the provider does not export raises
     * ExportTypeNotFoundException.
     */
    void export(OutputStream out, DesignExportType type, String filePath, Map<String, Object> parameters) throws Exception;
}
