package com.fr.chart.chartattr;

/**
 * Flat bars or columns.
 */
public class Bar2DPlot extends BarPlot {

    private static final long serialVersionUID = 1L;
}
