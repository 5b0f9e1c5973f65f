package com.fr.report.enhancement.params.template;

import com.fr.stable.fun.Service;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers op {@code params_template}: the commands on the favourite parameter groups of a
 * template session, such as {@code save_favorite_params}.
 */
public class ParamsTemplateService implements Service {

    /**
     * Made once per service and shared by every request; a new command needs its receiver added
     * here.
     */
    private final RequestCMDReceiver[] actions = new RequestCMDReceiver[]{
            new SaveFavoriteParamsAction()
    };

    @Override
    public String actionOP() {
        return "params_template";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // The dispatcher picks the receiver by the request's command; op is always params_template
        // here.
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
    }
}
