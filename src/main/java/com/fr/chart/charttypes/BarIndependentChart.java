/*
 * Builds the seven preset horizontal bar charts of this provider, stored once in barChartTypes
 * when the class loads and returned as that same array by getChartTypes. Each builder takes a
 * ready plot from a ChartFactory method (plain, stacked, percent-stacked, their 3D forms, and one
 * horizontally drawn 3D plot), turns it horizontal and wraps it in a Chart.
 */
package com.fr.chart.charttypes;

import com.fr.chart.chartattr.Bar2DPlot;
import com.fr.chart.chartattr.Bar3DPlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

/**
 * 条形图(自带)
 */
public class BarIndependentChart  extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] barChartTypes = initBarCharts();

    public BarIndependentChart() {
    }

    /**
     * Array order is the order in which the presets are returned: the three 2D plots first, then
     * the four 3D plots.
     */
    private static Chart[] initBarCharts() {
        return new Chart[] {
                createBarChart(),
                createStackBarChart(),
                createPercentStackBarChart(),
                create3DBarChart(),
                create3DBarHorizontalDrawChart(),
                create3DStackBarChart(),
                create3DPercentStackBarChart()
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Type_Bar";
    }

    public Chart[] getChartTypes() {
        return barChartTypes;
    }

    private static Chart createBarChart() {
        Bar2DPlot plot = ChartFactory.createBar2DPlot();
        // setHorizontal(true) runs after the factory call in every builder, so whatever
        // orientation the factory set is overridden.
        plot.setHorizontal(true);

        return new Chart(plot);
    }

    private static Chart createStackBarChart() {
        Bar2DPlot plot = ChartFactory.createStackBar2DPlot();
        plot.setHorizontal(true);

        return new Chart(plot);
    }

    private static Chart createPercentStackBarChart() {
        Bar2DPlot plot = ChartFactory.createPercentStackBar2DPlot();
        plot.setHorizontal(true);

        return new Chart(plot);
    }

    private static Chart create3DBarChart() {
        Bar3DPlot plot = ChartFactory.createBar3DPlot();
        plot.setHorizontal(true);

        return new Chart(plot);
    }
    
    private static Chart create3DBarHorizontalDrawChart() {
        // Same pattern as the other 3D builders; only the factory method that shapes the plot
        // differs.
        Bar3DPlot plot = ChartFactory.create3DHorizonDrawPlot();
        plot.setHorizontal(true);
        return new Chart(plot);
    }

    private static Chart create3DStackBarChart() {
        Bar3DPlot plot = ChartFactory.create3DStackPlot();
        plot.setHorizontal(true);

        return new Chart(plot);
    }

    private static Chart create3DPercentStackBarChart() {
        Bar3DPlot plot = ChartFactory.create3DPercentStackPlot();
        plot.setHorizontal(true);

        return new Chart(plot);
    }
}
