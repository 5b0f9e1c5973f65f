package com.fr.chart.web;

import com.fr.base.chart.ChartWebSource;
import com.fr.json.JSONObject;
import com.fr.stable.fun.Service;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Answers op "chart": with cmd "writer_out_html", the JSON of the chart that the page asks for by
 * the chartID it was given, kept in the session when the chart was written.
 */
public class Chart4BSService implements Service {

    @Override
    public String actionOP() {
        return "chart";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        // Any other command, including a missing one, gets 404.
        if (!"writer_out_html".equals(cmd)) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "Unknown chart command: " + cmd);
            return;
        }
        // The id was encoded twice in the URL; the container decoded it once.
        String chartID = URLDecoder.decode(WebUtils.getHTTPRequestParameter(req, "chartID"), StandardCharsets.UTF_8.name());
        // Sources are looked up per session, so an ID written in another session finds nothing.
        Object source = ChartWebSource.getChartSource(sessionID, chartID);
        // Null, or any source that is not a Map, is answered with 404.
        if (!(source instanceof Map)) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No chart " + chartID);
            return;
        }
        res.setContentType("application/json;charset=UTF-8");
        PrintWriter writer = res.getWriter();
        writer.print(new JSONObject((Map<?, ?>) source).toString());
        writer.flush();
    }
}
