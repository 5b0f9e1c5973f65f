package com.fr.plugin.chart.bubble;

import com.fr.chart.chartattr.Chart;
import com.fr.plugin.chart.vanchart.AbstractIndependentVanChartProvider;

/**
 * The built-in van chart type VanChartBubblePlot.
 */
public class BubbleIndependentVanChart extends AbstractIndependentVanChartProvider {

    public static final String NAME = "Fine-Engine_Chart_New_Bubble";

    /**
     * Made once when the class loads; every call answers this same array, with plot id and NAME.
     */
    private static final Chart[] CHART_TYPES = createVanCharts("VanChartBubblePlot", NAME);

    @Override
    public String getChartName() {
        return NAME;
    }

    @Override
    public Chart[] getChartTypes() {
        return CHART_TYPES;
    }
}
