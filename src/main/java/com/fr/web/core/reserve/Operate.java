package com.fr.web.core.reserve;

import com.fr.io.collection.ExportCollection;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What one export format does: the response headers it sets and the export it builds.
 */
public interface Operate {

    /**
     * Sets the response's content type and attachment name for the file.
     */
    void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint);

    /**
     * Builds the export of the session's report in this format.
     */
    ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor se, String tpl);
}
