/*
 * Supplies the legacy column chart's seven variants, built once into a static array when the class
 * loads. getChartTypes returns that same array on every call, so all callers share the Chart
 * objects. Each variant wraps a plot from a ChartFactory method: plain, stacked and
 * percent-stacked 2D, then 3D plain, 3D horizontal-draw, 3D stacked and 3D percent-stacked.
 */
package com.fr.chart.charttypes;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

public class ColumnIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {

    /**
     * Element 0, the plain 2D column, is what ChartTypeManager.getChartName and getFirstChart pick
     * for this provider; reordering the array changes that choice.
     */
    public static Chart[] columnChartTypes = initColumnCharts();

    @Override
    public String getChartName() {
        return "Fine-Engine_Chart_Type_Column";
    }

    @Override
    public Chart[] getChartTypes() {
        return columnChartTypes;
    }

    private static Chart[] initColumnCharts() {
        Chart[] charts = new Chart[] {
                createColumnChart(),
                createStackColumnChart(),
                createPercentStackColumnChart(),
                create3DColumnChart(),
                create3DColumnHorizonDrawChart(),
                create3DStackColumnChart(),
                create3DPercentStackColumnChart()
        };
        return charts;
    }

    private static Chart createColumnChart(){
        return new Chart(ChartFactory.createBar2DPlot());
    }

    private static Chart createStackColumnChart(){
        return new Chart(ChartFactory.createStackBar2DPlot());
    }

    private static Chart createPercentStackColumnChart(){
        return new Chart(ChartFactory.createPercentStackBar2DPlot());
    }

    private static Chart create3DColumnChart(){
        return new Chart(ChartFactory.createBar3DPlot());
    }

    private static Chart create3DColumnHorizonDrawChart(){
        return new Chart(ChartFactory.create3DHorizonDrawPlot());
    }

    private static Chart create3DStackColumnChart(){
        return new Chart(ChartFactory.create3DStackPlot());
    }

    private static Chart create3DPercentStackColumnChart(){
        return new Chart(ChartFactory.create3DPercentStackPlot());
    }

}
