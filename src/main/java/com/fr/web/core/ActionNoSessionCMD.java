package com.fr.web.core;

import com.fr.stable.web.RequestCMDReceiver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A command that needs no session: a request with a session id is answered as one without.
 */
public abstract class ActionNoSessionCMD implements RequestCMDReceiver {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // The session id is dropped here, so a subclass overriding neither form sends an empty
        // answer.
        actionCMD(req, res);
    }

    /**
     * Answers the request; commands that read the session id override the other form instead.
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
    }
}
