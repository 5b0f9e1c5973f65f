/*
 * Builds two preset GIS map charts at class load, one for each value of the GIS type flag, and
 * serves them through getChartTypes as the same shared array on each call; getChartName returns a
 * fixed key.
 */
package com.fr.chart.charttypes;

import com.fr.base.CoreDecimalFormat;
import com.fr.chart.base.AttrContents;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.GisMapPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

import java.text.DecimalFormat;

/**
 * 独立链接库gis地图
 * <p/>
 */
public class GisMapIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] gisChartTypes = initGisCharts();

    private static Chart[] initGisCharts() {

        // The order fixes the index: entry 0 is built with gisType true and entry 1 with gisType
        // false.
        return new Chart[]{
                createGisChart(true),
                createGisChart(false)
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_GIS_Map";
    }

    public Chart[] getChartTypes() {
        return gisChartTypes;
    }

    private static Chart createGisChart(boolean gisType) {
        GisMapPlot plot = new GisMapPlot();
        plot.getHotTooltipStyle().setFormat(new CoreDecimalFormat(new DecimalFormat("#.##"), "#.##"));
        plot.setGisType(gisType);
        // The hot tooltip style the plot keeps is a fresh AttrContents using the ${ADDRESS}
        // template.
        plot.setHotTooltipStyle(new AttrContents("${ADDRESS}"));
        return new Chart(plot);
    }

}
