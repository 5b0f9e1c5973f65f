package com.fr.web.core.B;

import com.fr.stable.fun.impl.NoOPService;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A report service registered by the engine module; it answers its op with nothing.
 */
public class WA extends NoOPService {

    @Override
    public String actionOP() {
        // ReportDispatcher keys services by this op; the last registered under "WA" wins.
        return "WA";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) {
    }

    /**
     * Returns the print offset (horizontal, vertical) of the session's PDF printing; the session
     * keeps its own, none by default.
     */
    public float[] E(ReportSessionIDInfor se) {
        // This returns the session's own array, not a copy, so changing its entries changes the
        // session. An untouched session gives {0, 0}.
        return se.getoffset();
    }
}
