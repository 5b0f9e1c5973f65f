/*
 * Handles get_json. It resolves the nodePath parameter to a GeoJSON URL, loads the area, point and
 * image data stored for that URL, and returns them as a three-element JSON array. When the map at
 * that URL is an image map, each present element also gets an imageUrl for the custom image, built
 * with the caller's session id.
 */
package com.fr.plugin.chart.service;

import com.fr.geojson.bean.JSONMapper;
import com.fr.geojson.helper.GEOJSONHelper;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.VanChartAttrHelper;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 地图编辑获得json接口
 */
public class MapEditorGetJSONAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "get_json";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String nodePath = WebUtils.getHTTPRequestParameter(request, "nodePath");
        String url = GEOJSONHelper.getInstance().getJsonUrlByPath(nodePath);

        // 默认覆盖到area区域中
        JSONMapper area =  GEOJSONHelper.getInstance().getAreaGeoJSON(url);
        // point 经纬度数据覆到point区域中
        JSONMapper point = GEOJSONHelper.getInstance().getPointGeoJSON(url);
        // image 图标样式数据
        JSONMapper image = GEOJSONHelper.getInstance().getImageGeoJSON(url);
        // The slots are fixed as area, point, image, in that order. A part the helper returns as
        // null still takes its slot as null, so the client can read each part by index.
        JSONArray result = JSONArray.create().put(area == null ? null : new JSONObject(area.toString()));
        result.put(point == null ? null : new JSONObject(point.toString()));
        result.put(image == null ? null : new JSONObject(image.toString()));

        int count = result.length();
        for (int i = 0; i < count; i++) {
            // optJSONObject yields null for the null slots, so those slots are skipped instead of
            // failing.
            JSONObject jo = result.optJSONObject(i);
            if (jo != null && GEOJSONHelper.getInstance().isImageMap(url)) {
                // request.getSession() creates a session if the caller has none, so an id is
                // available here.
                jo.put("imageUrl", VanChartAttrHelper.getCustomImageURL(url, request.getSession().getId(), request));
            }
        }
        PrintWriter writer = WebUtils.createPrintWriter(response);
        writer.print(result.toString());
        writer.flush();
        writer.close();
    }
}
