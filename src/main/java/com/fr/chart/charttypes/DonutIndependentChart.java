/*
 * Provides the legacy donut chart as two variants, a 2D and then a 3D donut, each a Chart around a
 * newly constructed plot with no further settings. The array is built once when the class loads,
 * and getChartTypes returns that same instance.
 */
package com.fr.chart.charttypes;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.Donut2DPlot;
import com.fr.chart.chartattr.Donut3DPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

public class DonutIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] donutChartTypes = initDonutCharts();


    @Override
    public String getChartName() {
        return "Fine-Engine_Chart_Type_Donut";
    }

    @Override
    public Chart[] getChartTypes() {
        return donutChartTypes;
    }


    private static Chart[] initDonutCharts() {
        // Index 0, the 2D donut, is the variant that ChartTypeManager.getChartName reports, so the
        // order matters.
        Chart[] charts = new Chart[] {
                create2DDonutChart(),
                create3DDonutChart()
        };
        return charts;
    }


    private static Chart create2DDonutChart() {
        Donut2DPlot plot = new Donut2DPlot();
        Chart defaultChart = new Chart(plot);

        return defaultChart;
    }



    private static Chart create3DDonutChart() {
        Donut3DPlot plot = new Donut3DPlot();
        Chart defaultChart = new Chart(plot);

        return defaultChart;
    }

}
