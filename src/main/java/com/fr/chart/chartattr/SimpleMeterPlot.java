package com.fr.chart.chartattr;

/**
 * A meter of the simple style.
 */
public class SimpleMeterPlot extends MeterPlot {

    private static final long serialVersionUID = 1L;

    /**
     * A constant: every instance of this style reports the same detail type.
     */
    @Override
    public int getDetailType() {
        return 2;
    }
}
