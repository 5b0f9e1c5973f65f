/*
 * Handles the add_layer_entry command. It reads the name request parameter, passes it to
 * MapLayerConfigManager.addLayerEntry, and writes the JSON object that call returns back to the
 * client as text.
 */
package com.fr.plugin.chart.service;

import com.fr.json.JSONObject;
import com.fr.plugin.chart.map.server.MapLayerConfigManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 地图编辑增加图层分类接口
 */
public class MapEditorAddLayerEntryAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "add_layer_entry";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String name = WebUtils.getHTTPRequestParameter(request, "name");
        // The returned object is written unchanged, and its string form is the whole response
        // body.
        JSONObject result = MapLayerConfigManager.addLayerEntry( name);
        PrintWriter writer = WebUtils.createPrintWriter(response);
        writer.print(result.toString());
        writer.flush();
        writer.close();
    }

}
