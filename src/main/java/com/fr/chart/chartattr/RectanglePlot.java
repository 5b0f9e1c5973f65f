package com.fr.chart.chartattr;

/**
 * A plot drawn in a rectangle between a category axis and a value axis.
 */
public abstract class RectanglePlot extends Plot {

    private static final long serialVersionUID = 1L;

    /**
     * Subclass constructors run after this one, so they can replace either axis.
     */
    protected RectanglePlot() {
        setxAxis(new CategoryAxis());
        setyAxis(new ValueAxis());
    }
}
