package com.fr.chart.chartattr;

/**
 * A meter of the blue style.
 */
public class MeterBluePlot extends MeterPlot {

    private static final long serialVersionUID = 1L;

    @Override
    public int getDetailType() {
        // Detail 1 sets it apart from a plain MeterPlot, whose detail is 0.
        return 1;
    }
}
