package com.fr.chart.base;

/**
 * The axis a stacked area series of a combined chart is drawn against.
 */
public class AttrAreaSeries extends AttrAxisPosition {

    private static final long serialVersionUID = 1L;

    public AttrAreaSeries() {
    }

    /**
     * A null position is kept as given.
     */
    public AttrAreaSeries(ChartAxisPosition axisPosition) {
        super(axisPosition);
    }
}
