package com.fr.plugin.chart.service;

import com.fr.stable.fun.Service;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers op "map_editor": hands the map editor page's commands ({@code cmd}) on to their
 * actions.
 */
public class MapEditorEntryService implements Service {

    public static final String OP = "map_editor";

    /**
     * Built once for each service and shared by all requests; the dispatcher runs the action whose
     * command matches cmd.
     */
    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new MapEditorAddLayerEntryAction(),
            new MapEditorDeleteLayerEntryAction(),
            new MapEditorDeleteEntryAction(),
            new MapEditorEditEntryAction(),
            new MapEditorGetJSONAction(),
            new MapEditorGetWMSLayersAction(),
            new MapEditorImportExcelDataAction()
    };

    @Override
    public String actionOP() {
        return OP;
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // The op already led here; only the request's cmd picks the action.
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
    }
}
