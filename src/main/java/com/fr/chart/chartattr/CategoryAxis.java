package com.fr.chart.chartattr;

/**
 * The axis of the categories of a plot, along the bottom by default.
 */
public class CategoryAxis extends Axis {

    private static final long serialVersionUID = 1L;

    public CategoryAxis() {
        // Position 3 is the bottom; a later setPosition replaces it.
        setPosition(3);
    }
}
