/*
 * Supplies a single preset Gantt chart: at class load the static array is filled through
 * createGanttChart, and getChartTypes hands that same array to every caller, while getChartName
 * returns a fixed key.
 */
package com.fr.chart.charttypes;

import com.fr.chart.chartattr.Axis;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.GanttPlot;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

import java.awt.Color;

/**
 * 独立链接库甘特图Chart
 * <p/>
 */
public class GanttIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] ganttChartTypes = initGantChats();

    private static Chart[] initGantChats() {
        return new Chart[]{
                createGanttChart()
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Type_Gantt";
    }

    public Chart[] getChartTypes() {
        return ganttChartTypes;
    }


    public static Chart createGanttChart() {
        // The y axis of a new GanttPlot gets main grid style 1 and a light grey grid colour of
        // (192, 192, 192) before the shared fonts are applied and the plot is wrapped in a Chart.
        Plot plot = new GanttPlot();
        Axis yAxis = plot.getyAxis();
        yAxis.setMainGridStyle(1);
        yAxis.setMainGridColor(new Color(192, 192, 192));
        ChartFactory.setChartFontAttr(plot);
        return new Chart(plot);
    }
}
