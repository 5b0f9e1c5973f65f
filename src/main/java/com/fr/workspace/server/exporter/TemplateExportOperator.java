/*
 * Declares one export operation that takes an exporter key, export type, output stream, file path
 * and parameter map, and returns bytes.
 */
package com.fr.workspace.server.exporter;

import com.fr.io.exporter.DesignExportType;
import com.fr.io.exporter.ExporterKey;

import java.io.OutputStream;
import java.util.Map;

/**
 * 导出图片相关的能力
 */
public interface TemplateExportOperator {
    byte[] export(ExporterKey exporterKey, DesignExportType exportType, OutputStream out, String filePath, Map<String,Object> parameters) throws Exception;
}
