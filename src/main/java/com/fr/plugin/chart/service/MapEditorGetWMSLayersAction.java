/*
 * Handles get_wms_layers. It sends a WMS GetCapabilities request to the address in layerURL and
 * parses the reply with WMSFactory. It returns the layer names as {"layers": {name: true, ...}}.
 */
package com.fr.plugin.chart.service;

import com.fr.general.http.HttpClient;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.map.layer.WMSLayer;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WMS服务配置信息
 */
public class MapEditorGetWMSLayersAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "get_wms_layers";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String layerURL = WebUtils.getHTTPRequestParameter(request, "layerURL");
        HttpClient hc = new HttpClient(layerURL + "service=WMS&request=GetCapabilities");
        hc.asGet();
        JSONObject jo = JSONObject.create();
        // When the server is not reported alive, the method returns without writing any response
        // body.
        if (hc.isServerAlive()) {
            List<WMSLayer> layerList = WMSFactory.readLayers(hc.getResponseText());
            // Because the map is keyed by layer name, a name reported twice appears only once.
            Map<String, Boolean> map = new HashMap<String, Boolean>();
            for (int i = 0, len = layerList.size(); i < len; i++) {
                map.put(layerList.get(i).getLayer(), true);
            }
            jo.put("layers", (Object) map);

            PrintWriter writer = WebUtils.createPrintWriter(response);
            writer.print(jo.toString());
            writer.flush();
            writer.close();
        }
    }
}
