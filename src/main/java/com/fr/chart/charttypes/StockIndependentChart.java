/*
 * Builds one preset stock chart at class load and returns that shared array from getChartTypes on
 * each call.
 */
package com.fr.chart.charttypes;

import com.fr.chart.base.AttrContents;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.StockPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

/**
 * 独立链接库股票图
 * <p/>
 */
public class StockIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] stockChartTypes = initStockCharts();

    private static Chart[] initStockCharts() {
        return new Chart[]{
                createStockChart()
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Type_Stock";
    }

    public Chart[] getChartTypes() {
        return stockChartTypes;
    }

    public static Chart createStockChart() {
        StockPlot stockPlot = new StockPlot();
        // The tooltip uses only the ${VALUE} template, and the second axis gets main grid style 0
        // before the shared chart fonts are applied.
        stockPlot.setHotTooltipStyle(new AttrContents("${VALUE}"));
        stockPlot.getSecondAxis().setMainGridStyle(0);
        ChartFactory.setChartFontAttr(stockPlot);
        return new Chart(stockPlot);

    }
}
