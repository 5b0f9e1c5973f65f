package com.fr.plugin.chart.column;

import com.fr.chart.chartattr.Chart;
import com.fr.plugin.chart.vanchart.AbstractIndependentVanChartProvider;

/**
 * The built-in van chart type VanChartColumnPlot.
 */
public class ColumnIndependentVanChart extends AbstractIndependentVanChartProvider {

    public static final String NAME = "Fine-Engine_Chart_New_Column";

    /**
     * Made once when the class loads; every call answers this same array, with plot id and NAME.
     */
    private static final Chart[] CHART_TYPES = createVanCharts("VanChartColumnPlot", NAME);

    @Override
    public String getChartName() {
        return NAME;
    }

    @Override
    public Chart[] getChartTypes() {
        return CHART_TYPES;
    }
}
