package com.fr.plugin.chart.treemap;

import com.fr.chart.chartattr.Chart;
import com.fr.plugin.chart.vanchart.AbstractIndependentVanChartProvider;

/**
 * The built-in van chart type VanChartTreeMapPlot.
 */
public class TreeMapIndependentVanChart extends AbstractIndependentVanChartProvider {

    /**
     * The chart type's name, also given to the plot of its template.
     */
    public static final String NAME = "Fine-Engine_Chart_New_TreeMap";

    /**
     * Built once, when the class loads, and shared by every call.
     */
    private static final Chart[] CHART_TYPES = createVanCharts("VanChartTreeMapPlot", NAME);

    @Override
    public String getChartName() {
        return NAME;
    }

    @Override
    public Chart[] getChartTypes() {
        return CHART_TYPES;
    }
}
