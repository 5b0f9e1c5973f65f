package com.fr.plugin.chart.funnel;

import com.fr.chart.chartattr.Chart;
import com.fr.plugin.chart.vanchart.AbstractIndependentVanChartProvider;

/**
 * The built-in van chart type VanChartFunnelPlot.
 */
public class FunnelIndependentVanChart extends AbstractIndependentVanChartProvider {

    public static final String NAME = "Fine-Engine_Chart_New_Funnel";

    /**
     * Made once when the class loads; every call answers this same array, with plot id and NAME.
     */
    private static final Chart[] CHART_TYPES = createVanCharts("VanChartFunnelPlot", NAME);

    @Override
    public String getChartName() {
        return NAME;
    }

    @Override
    public Chart[] getChartTypes() {
        return CHART_TYPES;
    }
}
