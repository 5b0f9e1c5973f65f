/*
 * Builds the single preset bubble chart of this provider, created once in bubbleChartTypes when
 * the class loads and returned as that same array by getChartTypes. The builder gives the plot's
 * default series condition a gray border, adding a border condition only when none exists, then
 * applies the chart fonts.
 */
package com.fr.chart.charttypes;

import com.fr.chart.base.AttrBorder;
import com.fr.chart.chartattr.BubblePlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

import java.awt.Color;

/**
 * 气泡图(自带)
 */
public class BubbleIndependentChart  extends AbstractIndependentDefaultChartProviderWithAPILevel {

    public static Chart[] bubbleChartTypes = initBubbleCharts();

    public BubbleIndependentChart() {
    }

    private static Chart[] initBubbleCharts() {
        return new Chart[] {
                createBubbleChart(),
        };
    }

    public String getChartName() {
    	return "Fine-Engine_Chart_Bubble_Chart";
    }

    public Chart[] getChartTypes() {
        return bubbleChartTypes;
    }

    private static Chart createBubbleChart() {
        BubblePlot plot = new BubblePlot();

        // An existing border condition is reused, so the gray color and style 1 set below
        // overwrite whatever border settings it already had.
        AttrBorder attr = (AttrBorder)plot.getConditionCollection().getDefaultAttr().
                getExisted(AttrBorder.class);
        if (attr == null) {
            attr = new AttrBorder();
            plot.getConditionCollection().getDefaultAttr().addDataSeriesCondition(attr);
        }
        attr.setBorderColor(Color.GRAY);
        attr.setBorderStyle(1);

        ChartFactory.setChartFontAttr(plot);
        return new Chart(plot);
    }


}
