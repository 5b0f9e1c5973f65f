/*
 * Creates one preset line chart when the class loads and returns that same array from
 * getChartTypes on every call. createLineChart adjusts the plot's default series condition so it
 * carries a line style of 5, then applies the shared chart fonts.
 */
package com.fr.chart.charttypes;

import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.ChartXMLCompatibleUtils;
import com.fr.chart.chartattr.LinePlot;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

/**
 * 独立链接库折线图
 * <p/>
 */
public class LineIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] lineChartTypes = initLineCharts();

    private static Chart[] initLineCharts() {
        return new Chart[]{
                createLineChart()
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Type_Line";
    }

    public Chart[] getChartTypes() {
        return lineChartTypes;
    }

    private static Chart createLineChart() {
        LinePlot plot = new LinePlot();
        ConditionCollection collection = plot.getConditionCollection();
        ChartXMLCompatibleUtils.changeAttrNone(collection, false);
        //设置默认线型
        AttrLineStyle lineStyle = (AttrLineStyle) collection.getDefaultAttr().getExisted(AttrLineStyle.class);
        if (lineStyle == null) {
            lineStyle = new AttrLineStyle();
            collection.getDefaultAttr().addDataSeriesCondition(lineStyle);
        }
        lineStyle.setLineStyle(5);
        ChartFactory.setChartFontAttr(plot);
        return new Chart(plot);

    }
}
