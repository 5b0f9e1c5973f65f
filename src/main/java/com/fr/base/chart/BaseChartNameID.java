package com.fr.base.chart;

/**
 * A chart type as offered to the user: its display name and the plot id it stands for.
 */
public interface BaseChartNameID {

    String getName();

    /**
     * The id to pass to BaseChartGetter.getChartTypes.
     */
    String getPlotID();
}
