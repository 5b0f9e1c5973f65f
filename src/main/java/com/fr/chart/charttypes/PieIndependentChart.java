/*
 * Supplies two preset pie charts, a flat PiePlot with subtype 1 and a Pie3DPlot, built at class
 * load and returned as one shared array. Both pass through createPieCondition, so they share the
 * same border, font and tooltip defaults; only the plot class and the subtype differ.
 */
package com.fr.chart.charttypes;

import com.fr.base.CoreDecimalFormat;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.AttrContents;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.Pie3DPlot;
import com.fr.chart.chartattr.PiePlot;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

import java.awt.Color;
import java.text.DecimalFormat;

/**
 * 独立链接库饼图
 * <p/>
 */
public class PieIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] pieChartTypes = initPieCharts();

    private static Chart[] initPieCharts() {
        return new Chart[]{
                createPieChart(1),
                createPie3DChart(),
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Pie_Chart";
    }

    public Chart[] getChartTypes() {
        return pieChartTypes;
    }

    private static Chart createPieChart(int subType) {
        PiePlot plot = new PiePlot();
        plot.setSubType(subType);
        createPieCondition(plot);
        return new Chart(plot);
    }

    private static Chart createPie3DChart() {
        Pie3DPlot plot = new Pie3DPlot();
        createPieCondition(plot);
        return new Chart(plot);
    }

    /**
     * 边框设为白色细线,并设置默认的提示内容和格式
     */
    private static void createPieCondition(Plot plot) {
        ConditionCollection collection = plot.getConditionCollection();
        // An AttrBorder already on the default condition is reused; only when getExisted returns
        // null is a new one added, so the colour and style set below always land on a border the
        // collection holds.
        AttrBorder border = (AttrBorder) collection.getDefaultAttr().getExisted(AttrBorder.class);
        if (border == null) {
            border = new AttrBorder();
            collection.getDefaultAttr().addDataSeriesCondition(border);
        }
        border.setBorderColor(Color.WHITE);
        border.setBorderStyle(1);
        ChartFactory.setChartFontAttr(plot);
        AttrContents attrContents = new AttrContents("${VALUE}${PERCENT}");
        plot.setHotTooltipStyle(attrContents);
        // The formats go onto the same AttrContents object already handed to the plot: "#.##"
        // prints 0.456 as 0.46, and "#.##%" prints 0.456 as 45.6%.
        attrContents.setFormat(new CoreDecimalFormat(new DecimalFormat("#.##"), "#.##"));
        attrContents.setPercentFormat(new CoreDecimalFormat(new DecimalFormat("#.##%"), "#.##%"));
    }
}
