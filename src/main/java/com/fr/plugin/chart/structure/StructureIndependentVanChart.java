package com.fr.plugin.chart.structure;

import com.fr.chart.chartattr.Chart;
import com.fr.plugin.chart.vanchart.AbstractIndependentVanChartProvider;

/**
 * The built-in van chart type VanChartStructurePlot.
 */
public class StructureIndependentVanChart extends AbstractIndependentVanChartProvider {

    /**
     * The chart type's name, also given to the plot of its template.
     */
    public static final String NAME = "Fine-Engine_Chart_New_Structure";

    /**
     * Built once, when the class loads, and shared by every call.
     */
    private static final Chart[] CHART_TYPES = createVanCharts("VanChartStructurePlot", NAME);

    @Override
    public String getChartName() {
        return NAME;
    }

    @Override
    public Chart[] getChartTypes() {
        return CHART_TYPES;
    }
}
