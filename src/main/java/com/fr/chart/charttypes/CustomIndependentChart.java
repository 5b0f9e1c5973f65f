/*
 * Provides the legacy combined chart as a single variant: a CustomPlot given the factory font
 * settings and series map, with its second axis main grid style set to 0, wrapped in a Chart.
 */
package com.fr.chart.charttypes;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.CustomPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

public class CustomIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {

    public static Chart[] combChartTypes = initCustomCharts();

    @Override
    public String getChartName() {
        return "Fine-Engine_Chart_New_Combine";
    }

    @Override
    public Chart[] getChartTypes() {
        return combChartTypes;
    }

    private static Chart[] initCustomCharts() {
        Chart[] charts = new Chart[]{
                createCustomChart()
        };
        return charts;
    }

    /**
     * Builds a fresh Chart on each call, unlike combChartTypes, which holds one instance created
     * at class load and shared by every getChartTypes caller.
     */
    public static Chart createCustomChart(){
        CustomPlot plot = new CustomPlot();
        ChartFactory.setChartFontAttr(plot);
        ChartFactory.createSeriesMap4CustomPlot(plot);
        plot.getSecondAxis().setMainGridStyle(0);

        Chart defaultChart = new Chart(plot);

        return defaultChart;
    }

}
