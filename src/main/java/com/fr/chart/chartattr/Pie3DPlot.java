package com.fr.chart.chartattr;

/**
 * A pie drawn in depth.
 */
public class Pie3DPlot extends PiePlot {

    private static final long serialVersionUID = 1L;

    @Override
    public int getDetailType() {
        // Detail 2 sets it apart from a flat PiePlot, whose detail is 0.
        return 2;
    }
}
