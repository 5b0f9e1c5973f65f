package com.fr.chart.base;

/**
 * The axis a bar series of a combined chart is drawn against.
 */
public class AttrBarSeries extends AttrAxisPosition {

    private static final long serialVersionUID = 1L;

    public AttrBarSeries() {
    }

    public AttrBarSeries(ChartAxisPosition axisPosition) {
        super(axisPosition);
    }
}
