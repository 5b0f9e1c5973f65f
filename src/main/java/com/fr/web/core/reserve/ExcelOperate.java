package com.fr.web.core.reserve;

import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.ExcelExporter;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.utils.ExportUtils;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Exports the report as an Excel workbook: .xls for the "excel03" format, .xlsx otherwise.
 */
public class ExcelOperate extends DefaultOperate {

    @Override
    public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
        ExportUtils.setExcelContent(res, filename, isXlsx(req));
    }

    @Override
    public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor se, String tpl) {
        ExportCollection collection = ExportCollection.create();
        // The same test as in setContent, so the content matches the extension in the header.
        collection.setExporter(new ExcelExporter(isXlsx(req)));
        return collection;
    }

    /**
     * The "excel03" format asks for an Excel 97-2003 workbook, "excel" for an .xlsx one.
     */
    private static boolean isXlsx(HttpServletRequest req) {
        // Only the exact lowercase "excel03" gives .xls; a missing format or any other value gives
        // .xlsx.
        return !"excel03".equals(WebUtils.getHTTPRequestParameter(req, "format"));
    }
}
