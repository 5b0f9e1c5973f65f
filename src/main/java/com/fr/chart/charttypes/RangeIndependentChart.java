/*
 * Builds one preset range chart at class load from a new RangePlot with only the shared chart
 * fonts applied; getChartTypes returns that same array on every call, and getChartName returns a
 * fixed key.
 */
package com.fr.chart.charttypes;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.RangePlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

/**
 * 独立链接库范围图
 * <p/>
 */
public class RangeIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] rangeChartTypes = initRangeCharts();

    private static Chart[] initRangeCharts() {
        return new Chart[]{
                createRangeChart()
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Type_Range";
    }

    public Chart[] getChartTypes() {
        return rangeChartTypes;
    }

    private static Chart createRangeChart() {
        RangePlot plot = new RangePlot();
        ChartFactory.setChartFontAttr(plot);
        return new Chart(plot);
    }
}
