package com.fr.plugin.chart.service;

import com.fr.data.NetworkHelper;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.stable.fun.Service;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers op "map_editor": hands the map editor page's commands ({@code cmd}) on to their
 * actions, for the same users the page is written for (the super user, or a user with the view
 * authority on the map management); others get 403.
 */
public class MapEditorEntryService implements Service {

    public static final String OP = "map_editor";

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
        if (!isMapEditor(req)) {
            res.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
    }

    // The sign-in check of MapEditorService: a signed-in super user or holder of the map view authority.
    private static boolean isMapEditor(HttpServletRequest req) {
        try {
            String token = TokenResource.COOKIE.getToken(req);
            String userId = LoginService.getInstance().loginStatusValid(token, TerminalHandler.getTerminal(req, NetworkHelper.getDevice(req))).getUserId();
            return !AuthorityContext.getInstance().getCustomRoleController().findByUser(
                    userId, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "super-user-custom-role"))
            ).isEmpty() || ControllerFactory.getInstance().getEntryController(userId).doesUserHasEntityAuth(
                    userId, "decision-management-bi-map", ViewAuthorityType.TYPE);
        } catch (Exception e) {
            return false;
        }
    }
}
