package com.fr.chart.base;

/**
 * The axis a line or area series of a combined chart is drawn against.
 */
public class AttrLineSeries extends AttrAxisPosition {

    private static final long serialVersionUID = 1L;

    public AttrLineSeries() {
    }

    public AttrLineSeries(ChartAxisPosition axisPosition) {
        super(axisPosition);
    }
}
