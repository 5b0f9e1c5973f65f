/*
 * Handles the edit_entry command. It reads the oldPath and newPath parameters and passes both to
 * the GeoJSON helper's editEntry, and writes no response body.
 */
package com.fr.plugin.chart.service;

import com.fr.geojson.helper.GEOJSONHelper;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 地图编辑编辑图层分类接口
 */
public class MapEditorEditEntryAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "edit_entry";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String oldPath = WebUtils.getHTTPRequestParameter(request, "oldPath");
        String newPath = WebUtils.getHTTPRequestParameter(request, "newPath");
        // editEntry takes the new path first and the old path second, which is the reverse of the
        // order the parameters are read above.
        GEOJSONHelper.getInstance().editEntry(newPath, oldPath);
    }
}
