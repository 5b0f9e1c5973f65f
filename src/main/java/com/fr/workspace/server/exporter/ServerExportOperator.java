package com.fr.workspace.server.exporter;

import com.fr.io.exporter.DesignExportType;
import com.fr.io.exporter.ExporterKey;
import com.fr.report.util.RemoteDesignHelper;

import java.io.OutputStream;
import java.util.Map;

/**
 * Exports templates for remote designers: only templates the designer may reach, by the provider
 * registered for the kind of design.
 */
public class ServerExportOperator implements TemplateExportOperator {

    @Override
    public byte[] export(ExporterKey exporterKey, DesignExportType exportType, OutputStream out, String filePath, Map<String, Object> parameters) throws Exception {
        // Checked before anything is exported, so a refused path writes nothing to the stream.
        // SecurityException is unchecked and reaches the caller.
        if (!RemoteDesignHelper.access(filePath)) {
            throw new SecurityException("No authority over " + filePath);
        }
        return LocalExportOperator.exportBytes(exporterKey, exportType, out, filePath, parameters);
    }
}
