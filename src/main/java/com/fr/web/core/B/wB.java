package com.fr.web.core.B;

import com.fr.stable.fun.impl.NoOPService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A report service registered by the engine module; it answers its op with nothing.
 */
public class wB extends NoOPService {

    @Override
    public String actionOP() {
        // ReportDispatcher keys services by this op; the last registered under "wB" wins.
        return "wB";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) {
    }
}
