package com.fr.io.collection;

/**
 * What an export is made of: the exporter and the settings it runs with.
 */
public class ExportCollection {

    public static ExportCollection create() {
        return new ExportCollection();
    }

    private com.fr.io.exporter.AppExporter exporter;
    private com.fr.general.DeclareRecordType recordType;

    public com.fr.io.exporter.AppExporter getExporter() {
        return exporter;
    }

    public void setExporter(com.fr.io.exporter.AppExporter exporter) {
        this.exporter = exporter;
    }

    /**
     * Returns the kind of export recorded in the usage records.
     */
    public com.fr.general.DeclareRecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(com.fr.general.DeclareRecordType recordType) {
        this.recordType = recordType;
    }

    /**
     * Writes the session's report with the exporter to the response.
     */
    public void doExport(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res,
                         com.fr.web.core.ReportSessionIDInfor se, String format) throws Exception {
        java.io.OutputStream out = res.getOutputStream();
        exporter.export(out, se.getWorkBook2Show());
        out.flush();
    }
}
