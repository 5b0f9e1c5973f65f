package com.fr.plugin.chart.pie;

import com.fr.chart.chartattr.Chart;
import com.fr.plugin.chart.vanchart.AbstractIndependentVanChartProvider;

/**
 * The built-in van chart type VanChartPiePlot.
 */
public class PieIndependentVanChart extends AbstractIndependentVanChartProvider {

    public static final String NAME = "Fine-Engine_Chart_New_Pie";

    /**
     * Made once when the class loads; every call of getChartTypes answers this same array.
     */
    private static final Chart[] CHART_TYPES = createVanCharts("VanChartPiePlot", NAME);

    @Override
    public String getChartName() {
        return NAME;
    }

    @Override
    public Chart[] getChartTypes() {
        return CHART_TYPES;
    }
}
