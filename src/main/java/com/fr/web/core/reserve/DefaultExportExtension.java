package com.fr.web.core.reserve;

import com.fr.data.NetworkHelper;
import com.fr.io.collection.ExportCollection;
import com.fr.report.fun.ExportExtensionProcessor;
import com.fr.stable.StringUtils;
import com.fr.web.Browser;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The server's own way of exporting: the file is named by the request's file name parameter, or
 * after the report; the format's operate sets the headers and builds the export.
 */
public class DefaultExportExtension implements ExportExtensionProcessor {

    @Override
    public String fileName(HttpServletRequest req, ReportSessionIDInfor se) throws Exception {
        // With no file name in the request, the title is used: "demo/sales.cpt" exports as
        // "sales".
        String name = NetworkHelper.getHTTPRequestFileNameParameter(req);
        if (StringUtils.isEmpty(name)) {
            name = se.getWebTitle();
        }
        // The name is encoded for the requesting browser, because the headers insert it as given.
        return Browser.resolve(req).getEncodedFileName4Download(name);
    }

    /**
     * Refuses a format that no operate is registered for.
     */
    @Override
    public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor se,
                                             String format, String fileName, boolean isPrint) throws Exception {
        Operate operate = ExportFactory.getOperate(format);
        if (operate == null) {
            // An unknown format fails before any header is set.
            throw new Exception("Unknown export format: " + format);
        }
        // The headers are set before the export is built.
        operate.setContent(req, res, fileName, isPrint);
        return operate.createCollection(req, res, se, fileName);
    }
}
