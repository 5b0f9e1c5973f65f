package com.fr.chart.base;

/**
 * Names that chart conditions test.
 */
public class ChartConstants {

    /**
     * The column a condition reads to test a series' position, counted from 1.
     */
    public static final String SERIES_INDEX = "SERIES_INDEX";

    /**
     * Holds constants only; never instantiated.
     */
    private ChartConstants() {
    }
}
