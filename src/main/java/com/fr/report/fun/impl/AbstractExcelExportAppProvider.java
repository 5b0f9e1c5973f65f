/*
 * Gives Excel export plug-ins a base with default answers: it reports API level 1, identifies each
 * provider by its runtime class name, and leaves both factory hooks returning null. Subclasses
 * override createLargeDataExportCollection and createAppExporter to supply the collection and the
 * exporter for large-data Excel export; until they do, neither is produced.
 */
package com.fr.report.fun.impl;

import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.ExcelExportType;
import com.fr.report.fun.ExcelExportAppProvider;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@API(level = 1)
public abstract class AbstractExcelExportAppProvider extends AbstractProvider implements ExcelExportAppProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public String mark4Provider() {

        // Uses the concrete subclass name, so each provider subclass gets its own mark without
        // overriding this method.
        return this.getClass().getName();
    }

    /**
     * 获取一个导出collection
     * 运用于大数据量的情况
     * @param request              HttpServletRequest
     * @param response             HttpServletResponse
     * @param sessionIDInfor       ReportSessionIDInfor
     * @param sessionID            String
     * @param excelExportType      ExcelExportType
     * @return                     ExportCollection
     */
    @Override
    public ExportCollection createLargeDataExportCollection(HttpServletRequest request,
                                                            HttpServletResponse response,
                                                            ReportSessionIDInfor sessionIDInfor,
                                                            String sessionID,
                                                            ExcelExportType excelExportType) {


        //do nothing
        return null;

    }


    /**
     * 获取一个导出器
     * @param collection collection
     * @param excelExportType excel导出类型
     * @param reportSessionIDInfor WEB请求
     * @return  AppExporter<Boolean>
     */
    @Override
    public AppExporter<Boolean> createAppExporter(ExportCollection collection,
                                                  ExcelExportType excelExportType,
                                                  ReportSessionIDInfor reportSessionIDInfor) {

        // Callers get no exporter from this base until a subclass overrides the method.
        return null;
    }
}
