// Stand-in for the chart glyph rendering engine: the plot glyph of a van chart, as plain as its callers need.
package com.fr.plugin.chart.glyph;

import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.json.JSONObject;

/**
 * The plot of a van chart laid out over its data. Its series are told apart by name and its
 * points by category ("x"), with the point's value in "y".
 */
public class VanChartPlotGlyph extends PlotGlyph {

    private String chartID;
    private boolean treeSeries;

    public String getChartID() {
        return chartID;
    }

    public void setChartID(String chartID) {
        this.chartID = chartID;
    }

    /**
     * Whether the series form a tree (multi-level pie, tree map), which is refreshed whole.
     */
    public boolean isTreeSeries() {
        return treeSeries;
    }

    public void setTreeSeries(boolean treeSeries) {
        this.treeSeries = treeSeries;
    }

    public String getSerieskey(JSONObject series) {
        return series.optString("name");
    }

    public String getPointkey(JSONObject point) {
        return point.optString("x");
    }

    public Object getPointValue(JSONObject point) {
        return point.opt("y");
    }
}
