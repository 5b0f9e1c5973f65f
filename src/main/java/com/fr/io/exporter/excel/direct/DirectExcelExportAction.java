/*
 * Serves the "direct_excel" command by exporting one named data source of a template session as an
 * xlsx download. actionCMD resolves the session and registers an Excel export session. It then
 * builds a WorkbookDataCreator from the request's dsName, params, colNames and fileName, and hands
 * it to DirectExcelExportPool, which writes to the response stream. The export session is removed
 * in finally even when building or exporting fails. An unknown session ID leaves the response
 * untouched.
 */
package com.fr.io.exporter.excel.direct;

import com.fr.data.NetworkHelper;
import com.fr.data.TableDataSource;
import com.fr.io.exporter.ExportSessionManager;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.Browser;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DirectExcelExportAction implements RequestCMDReceiver {

    public DirectExcelExportAction() {

    }

    @Override
    public String getCMD() {
        return "direct_excel";
    }


    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String id) throws Exception {
        TemplateSessionIDInfo sessionIDInfor = (TemplateSessionIDInfo) SessionPoolManager.getSessionIDInfor(id, TemplateSessionIDInfo.class);
        if (sessionIDInfor != null) {
            try {
                ExportSessionManager.getInstance().addExportSession(id, "excel");
                WorkbookDataCreator wbdCreator = initCreator(req, res, sessionIDInfor);

                DirectExcelExportPool.getInstance().export(wbdCreator, res.getOutputStream());
            } finally {
                ExportSessionManager.getInstance().removeExportSession(id, "excel");
            }
        }
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

        // When no session ID can be obtained or generated, the request is ignored.
        String sessionID = SessionPoolManager.getOrGenerateSessionIDWithCheckRegister(req, res);
        if (StringUtils.isNotEmpty(sessionID)) {
            actionCMD(req, res, sessionID);
        }
    }

    /**
     * Appends ".xlsx" to the already browser-encoded name in the attachment header.
     */
    private void setRes(HttpServletResponse res, String fileName) {
        res.setContentType("application/x-excel");
        res.setHeader("extension", "xlsx");
        res.setHeader("Content-Disposition", "attachment;filename=" + fileName + ".xlsx");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getParamsMap(String jsonStr) {
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } catch (JSONException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        return params;
    }

    private WorkbookDataCreator initCreator(HttpServletRequest req, HttpServletResponse res, TemplateSessionIDInfo tsii) throws Exception {

        String dsName = WebUtils.getHTTPRequestParameter(req, "dsName");
        String paramsStr = WebUtils.getHTTPRequestParameter(req, "params");
        String columnNamesStr = WebUtils.getHTTPRequestParameter(req, "colNames");
        String fileName = WebUtils.getHTTPRequestParameter(req, "fileName");
        DirectExcelExportModel wrapper = new DirectExcelExportModel();
        TableDataSource dataSource = tsii.getTableDataSource();

        if (StringUtils.isEmpty(fileName)) {
            //未传fileName时使用默认的文件名
            fileName = getDefaultFileName(req, tsii, dsName);
        }
        // Headers are set before dsName is checked, so a missing dsName fails after the response
        // is already marked as an xlsx attachment.
        setRes(res, Browser.resolve(req).getEncodedFileName4Download(fileName));
        wrapper.setDataSource(dataSource);
        wrapper.setSessionID(tsii.getSessionID());
        if (StringUtils.isNotEmpty(dsName)) {
            wrapper.setDsName(dsName);
            if (StringUtils.isNotEmpty(paramsStr)) {
                wrapper.setParameters(getParamsMap(paramsStr));
            }
            if (StringUtils.isNotEmpty(columnNamesStr)) {
                // Only the whole string is trimmed, so "a, b" yields "a" and " b".
                wrapper.setColumnNames(columnNamesStr.trim().split(","));
            }
        } else {
            throw new Exception("No datasource name specified for exportation.");
        }
        return new WorkbookDataCreator(wrapper);
    }

    /**
     * Falls back from the request's file name parameter, to the session's "__filename__"
     * parameter, to the web title. Whitespace and commas in the title become underscores; title
     * "Q1 Sales,East" with dsName "ds1" gives "Q1_Sales_East-ds1".
     */
    private static String getDefaultFileName(HttpServletRequest req, TemplateSessionIDInfo tsii, String dsName) throws Exception {
        String fileName = NetworkHelper.getHTTPRequestFileNameParameter(req);
        if (StringUtils.isEmpty(fileName)) {
            fileName = (String) tsii.getParameterValue("__filename__");
        }
        if (StringUtils.isEmpty(fileName)) {
            fileName = tsii.getWebTitle().replaceAll("\\s", "_").replaceAll(",", "_");
        }
        return fileName + "-" + dsName;
    }
}
