package com.fr.chart.chartattr;

/**
 * Areas drawn in depth.
 */
public class Area3DPlot extends AreaPlot {

    private static final long serialVersionUID = 1L;

    /**
     * For example, a percentage y axis gives 1 + 2 = 3, and otherwise 0 + 2 = 2.
     */
    @Override
    public int getDetailType() {
        return super.getDetailType() + 2;
    }
}
