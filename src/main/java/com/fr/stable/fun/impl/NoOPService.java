package com.fr.stable.fun.impl;

import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A service that needs only the session id of the request, not its op.
 */
public abstract class NoOPService implements Service {

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // The op is dropped here, so subclasses see only the request, the response and the session
        // id.
        process(req, res, sessionID);
    }

    public abstract void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception;
}
