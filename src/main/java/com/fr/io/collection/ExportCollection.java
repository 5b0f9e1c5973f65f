package com.fr.io.collection;

import com.fr.general.DeclareRecordType;
import com.fr.io.exporter.AppExporter;
import com.fr.web.core.ReportSessionIDInfor;

import java.io.OutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What an export is made of: the exporter and the settings it runs with.
 */
public class ExportCollection {

    /**
     * Must be set before doExport, which calls it without a null check.
     */
    private AppExporter exporter;
    private DeclareRecordType recordType;

    /**
     * The exporter and the record type both start null.
     */
    public static ExportCollection create() {
        return new ExportCollection();
    }

    public AppExporter getExporter() {
        return exporter;
    }

    public void setExporter(AppExporter exporter) {
        this.exporter = exporter;
    }

    /**
     * Returns the kind of export recorded in the usage records.
     */
    public DeclareRecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(DeclareRecordType recordType) {
        this.recordType = recordType;
    }

    /**
     * Writes the session's report with the exporter to the response.
     */
    public void doExport(HttpServletRequest req, HttpServletResponse res,
                         ReportSessionIDInfor se, String format) throws Exception {
        // The response stream is flushed but not closed; the servlet container finishes the
        // response.
        OutputStream out = res.getOutputStream();
        // Always writes the whole workbook to show, whatever the format names.
        exporter.export(out, se.getWorkBook2Show());
        out.flush();
    }
}
