package com.fr.base;

import com.fr.stable.fun.impl.NoOPService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The report service of op "icon", kept for old clients that ask the report dispatcher for it;
 * it answers with nothing.
 */
public class IconManagerService extends NoOPService {

    @Override
    public String actionOP() {
        return "icon";
    }

    /**
     * Leaves the response untouched, so the client gets an empty answer.
     */
    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) {
    }
}
