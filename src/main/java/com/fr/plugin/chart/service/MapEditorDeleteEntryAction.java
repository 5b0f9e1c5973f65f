/*
 * Handles the delete_entry command by passing the dirPath request parameter to the GeoJSON
 * helper's deleteEntry. This action writes no response body, so the client gets no result content
 * back.
 */
package com.fr.plugin.chart.service;

import com.fr.geojson.helper.GEOJSONHelper;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 地图编辑页面删除图层分类接口
 */
public class MapEditorDeleteEntryAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "delete_entry";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String dirPath = WebUtils.getHTTPRequestParameter(request, "dirPath");
        GEOJSONHelper.getInstance().deleteEntry(dirPath);
    }



}
