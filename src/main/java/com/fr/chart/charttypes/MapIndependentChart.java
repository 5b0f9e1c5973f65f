/*
 * Builds one preset map chart at class load and returns that shared array from getChartTypes.
 * createMapChart applies the chart fonts, attaches a new Legend, and sets number and percent
 * formats on the plot's existing hot tooltip style.
 */
package com.fr.chart.charttypes;

import com.fr.base.CoreDecimalFormat;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.Legend;
import com.fr.chart.chartattr.MapPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

import java.text.DecimalFormat;

/**
 * 独立链接库地图
 * <p/>
 */
public class MapIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] mapChartTypes = initMapCharts();

    private static Chart[] initMapCharts() {
        return new Chart[]{
                createMapChart()
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_SVG_MAP";
    }

    public Chart[] getChartTypes() {
        return mapChartTypes;
    }

    private static Chart createMapChart() {
        MapPlot mapPlot = new MapPlot();
        ChartFactory.setChartFontAttr(mapPlot);
        //添加一个图例
        mapPlot.setLegend(new Legend());
        // With "#.##", a value of 3.14159 shows as 3.14 and 2.0 shows as 2; with "#.##%", a ratio
        // of 0.1234 shows as 12.34%.
        mapPlot.getHotTooltipStyle().setFormat(new CoreDecimalFormat(new DecimalFormat("#.##"), "#.##"));
        mapPlot.getHotTooltipStyle().setPercentFormat(new CoreDecimalFormat(new DecimalFormat("#.##%"), "#.##%"));

        return new Chart(mapPlot);


    }
}
