package com.fr.report.fun;

import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.ExcelExportType;
import com.fr.stable.fun.Level;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A plug-in that takes over exports to Excel.
 */
public interface ExcelExportAppProvider extends Level {

    /**
     * The mark a plug-in of this kind is known by.
     */
    String MARK_STRING = "ExcelExportAppProvider";

    /**
     * The API level of this interface. Implementations report it through Level.
     */
    int CURRENT_LEVEL = 1;

    /**
     * The mark the plug-in is known by.
     */
    String mark4Provider();

    /**
     * An export collection for large data, or null to export as usual.
     */
    ExportCollection createLargeDataExportCollection(HttpServletRequest request, HttpServletResponse response,
                                                     ReportSessionIDInfor sessionIDInfor, String sessionID,
                                                     ExcelExportType excelExportType);

    /**
     * The exporter of the collection, or null to use the built-in one.
     */
    AppExporter<Boolean> createAppExporter(ExportCollection collection, ExcelExportType excelExportType,
                                           ReportSessionIDInfor reportSessionIDInfor);
}
