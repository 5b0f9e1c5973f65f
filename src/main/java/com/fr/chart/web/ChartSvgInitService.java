package com.fr.chart.web;

import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers op "chart_svg_init" with the SVG maps that map charts start from; this server keeps none, so the answer is an empty object.
 */
public class ChartSvgInitService implements Service {

    @Override
    public String actionOP() {
        return "chart_svg_init";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // Every request, whatever its parameters, gets the same answer: 200 with the empty JSON
        // object {}.
        res.setContentType("application/json;charset=UTF-8");
        res.getWriter().print("{}");
        res.getWriter().flush();
    }
}
