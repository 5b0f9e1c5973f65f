package com.fr.plugin.chart.vanchart;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;
import com.fr.plugin.chart.base.VanChartPlot;

/**
 * Base of the built-in van chart types: drawn in the "VanChart" page block.
 */
public abstract class AbstractIndependentVanChartProvider extends AbstractIndependentDefaultChartProviderWithAPILevel {

    @Override
    public String getWrapperName() {
        // The page block that draws every van chart type.
        return "VanChart";
    }

    /**
     * The one template of a van chart type: a chart of a van plot of the id.
     */
    protected static Chart[] createVanCharts(String plotID, String name) {
        // Always a single-element array, holding a new chart on each call.
        return new Chart[]{new VanChart(new VanChartPlot(plotID, name))};
    }

    /**
     * Gives a new plot the default styles of van charts.
     */
    protected static void createDefaultPlotStyleAttr(Plot plot) {
        // Only the font attributes are set here.
        ChartFactory.setChartFontAttr(plot);
    }

    /**
     * Turns off the sorting tool of the chart; the charts here have no tools to sort with.
     */
    protected static void setToolsSortFalse(Chart chart) {
    }
}
