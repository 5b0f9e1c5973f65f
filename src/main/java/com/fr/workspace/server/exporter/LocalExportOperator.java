package com.fr.workspace.server.exporter;

import com.fr.file.exporter.factory.ExporterProviderManager;
import com.fr.io.exporter.DesignExportType;
import com.fr.io.exporter.ExporterKey;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Exports templates for a designer working on the server's own folder, by the provider registered
 * for the kind of design.
 */
public class LocalExportOperator implements TemplateExportOperator {

    @Override
    public byte[] export(ExporterKey exporterKey, DesignExportType exportType, OutputStream out, String filePath, Map<String, Object> parameters) throws Exception {
        return exportBytes(exporterKey, exportType, out, filePath, parameters);
    }

    /**
     * Exports into memory, copies the result to the stream when one is given and returns it.
     */
    static byte[] exportBytes(ExporterKey exporterKey, DesignExportType exportType, OutputStream out, String filePath, Map<String, Object> parameters) throws Exception {
        // The export is buffered in memory so it can be both returned and copied. The whole export
        // is held at once.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ExporterProviderManager.getExporter(exporterKey).export(bytes, exportType, filePath, parameters);
        // A null stream is allowed; the caller then gets only the returned bytes.
        if (out != null) {
            // The copy happens only after a successful export, so a failed export writes nothing
            // to the stream.
            bytes.writeTo(out);
        }
        return bytes.toByteArray();
    }
}
