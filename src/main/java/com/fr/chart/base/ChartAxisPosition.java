package com.fr.chart.base;

/**
 * The axis a series is drawn against.
 */
public enum ChartAxisPosition {
    /**
     * These names are written to XML by AttrAxisPosition, so renaming one breaks reading saved
     * charts.
     */
    AXIS_LEFT, AXIS_RIGHT, AXIS_TOP, AXIS_BOTTOM
}
