package com.fr.web.core.B;

import com.fr.stable.fun.impl.NoOPService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A report service registered with the report dispatcher; it answers its op with nothing.
 */
public class qB extends NoOPService {

    @Override
    public String actionOP() {
        // ReportDispatcher keys services by this op; the last registered under "qB" wins.
        return "qB";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) {
    }
}
