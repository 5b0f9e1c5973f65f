/*
 * Builds one preset XY scatter chart at class load and returns that shared array from
 * getChartTypes; createXYScatterChart runs changeAttrNone on the plot's condition collection and
 * applies the shared chart fonts.
 */
package com.fr.chart.charttypes;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.ChartXMLCompatibleUtils;
import com.fr.chart.chartattr.XYScatterPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

/**
 * 独立链接库散点图
 * <p/>
 */
public class XYScatterIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] XYScatterChartTypes = initXYScatterCharts();

    private static Chart[] initXYScatterCharts() {
        return new Chart[]{
                createXYScatterChart()
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Type_XYScatter";
    }

    public Chart[] getChartTypes() {
        return XYScatterChartTypes;
    }

    private static Chart createXYScatterChart() {
        XYScatterPlot plot = new XYScatterPlot();
        // The flag passed here is true, while the line chart passes false to the same call.
        ChartXMLCompatibleUtils.changeAttrNone(plot.getConditionCollection(), true);
        ChartFactory.setChartFontAttr(plot);

        return new Chart(plot);
    }
}
