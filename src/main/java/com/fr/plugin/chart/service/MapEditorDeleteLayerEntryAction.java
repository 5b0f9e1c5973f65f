/*
 * Handles the delete_layer_entry command by passing the name parameter to
 * MapLayerConfigManager.removeLayerEntry. Unlike add_layer_entry, it writes nothing back to the
 * response.
 */
package com.fr.plugin.chart.service;

import com.fr.plugin.chart.map.server.MapLayerConfigManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 地图编辑删除图层接口
 */
public class MapEditorDeleteLayerEntryAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "delete_layer_entry";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This is the same name parameter that add_layer_entry takes to create the entry.
        String name = WebUtils.getHTTPRequestParameter(request, "name");
        MapLayerConfigManager.removeLayerEntry(name);
    }
}
