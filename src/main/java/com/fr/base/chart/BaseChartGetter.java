package com.fr.base.chart;

/**
 * Looks up the registered chart types.
 */
public abstract class BaseChartGetter {

    /**
     * The chart templates of the chart type of the plot id.
     */
    public abstract BaseChart[] getChartTypes(String plotID);

    /**
     * The plot id of each entry can be passed to getChartTypes.
     */
    public abstract BaseChartNameID[] getAllChartBaseNames();
}
