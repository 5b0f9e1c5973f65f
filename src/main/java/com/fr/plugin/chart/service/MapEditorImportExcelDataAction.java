/*
 * Handles import_excel_data. It takes the first file of a multipart upload and reads every sheet
 * of it as rows. Each qualifying row becomes a point {name, lng, lat} built from its first three
 * cells. The points from all sheets go into one JSON array, which is written back as the response.
 */
package com.fr.plugin.chart.service;

import com.fr.data.impl.excelplus.ExcelDataModelPlus;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;
import com.fr.web.utils.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MapEditorImportExcelDataAction extends ActionNoSessionCMD {

    /**
     * A row needs at least this many cells: name, longitude and latitude, in that order. Any
     * further columns are ignored.
     */
    private static final int COLUMN_COUNT = 3;

    @Override
    public String getCMD() {
        return "import_excel_data";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ServletContext servletContext = request.getSession().getServletContext();
        SmartUpload su = new SmartUpload();
        su.initialize(servletContext, request, response);
        // initialize binds the servlet request and response, and upload then reads the multipart
        // body. Files are only queried after both calls.
        su.upload();
        SmartFiles files = su.getFiles();
        // With no uploaded file, the action returns without writing a response.
        if (files.getCount() == 0) {
            return;
        }
        JSONArray results = JSONArray.create();
        // Only the first file is read, so any other uploaded files are ignored.
        SmartFile file = files.getFile(0);
        InputStream is = new ByteArrayInputStream(file.getBytes());
        // Each sheet comes back as a list of rows, and each row is an Object array of cell values.
        List<List<Object[]>>  totalData = ExcelDataModelPlus.createMutiSheetData(is, file.getFileName().toLowerCase());
        for (int i = 0, len = totalData.size(); i < len; i++) {
            List<Object[]> singleSheet = totalData.get(i);
            for (int j = 0, l = singleSheet.size(); j < l; j++) {
                Object[] line = singleSheet.get(j);
                if (line.length < COLUMN_COUNT) {
                    continue;
                }
                // 首行第二列不是数字时视为表头，跳过
                if (j == 0 && StableUtils.string2Number(GeneralUtils.objectToString(line[1])) == null) {
                    continue;
                }
                JSONObject jo = JSONObject.create();
                jo.put("name", GeneralUtils.objectToString(line[0]));
                jo.put("lng", GeneralUtils.objectToString(line[1]));
                jo.put("lat", GeneralUtils.objectToString(line[2]));
                results.put(jo);
            }
        }
        is.close();
        PrintWriter writer = WebUtils.createPrintWriter(response);
        writer.print(results.toString());
        writer.flush();
        writer.close();
    }
}
