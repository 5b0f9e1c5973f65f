package com.fr.report.fun;

import com.fr.io.collection.ExportCollection;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Decides how a report is exported: the file's name and the export of the requested format. A
 * plug-in may take the place of the server's own.
 */
public interface ExportExtensionProcessor {

    /**
     * The mark a processor of this kind is known by.
     */
    String MARK_STRING = "ExportExtensionProcessor";

    /**
     * Returns the name, without extension, that the exported file gets.
     */
    String fileName(HttpServletRequest req, ReportSessionIDInfor se) throws Exception;

    /**
     * Sets the response's headers and builds the export of the session's report in the format.
     */
    ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor se,
                                      String format, String fileName, boolean isPrint) throws Exception;
}
