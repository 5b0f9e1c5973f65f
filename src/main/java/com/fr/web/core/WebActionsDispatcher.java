package com.fr.web.core;

import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands a request to the command of a service that its {@code cmd} parameter names.
 */
public class WebActionsDispatcher {

    private WebActionsDispatcher() {
    }

    /**
     * Runs the first of the actions whose command equals the request's {@code cmd} parameter,
     * ignoring case; a request whose command none answers is left unanswered.
     *
     * @return whether an action answered
     */
    public static boolean dealForActionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID,
                                           RequestCMDReceiver[] actions) throws Exception {
        // A request without cmd is not dispatched at all.
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        if (cmd == null) {
            return false;
        }
        for (RequestCMDReceiver action : actions) {
            // The first matching action wins; an action whose getCMD is null never matches.
            if (cmd.equalsIgnoreCase(action.getCMD())) {
                // A command that needs no session is always answered through the form with the id,
                // which hands on to the other form unless the command answers it itself.
                if (sessionID == null && !(action instanceof ActionNoSessionCMD)) {
                    action.actionCMD(req, res);
                } else {
                    action.actionCMD(req, res, sessionID);
                }
                // True means the action was called, whatever it wrote.
                return true;
            }
        }
        return false;
    }
}
