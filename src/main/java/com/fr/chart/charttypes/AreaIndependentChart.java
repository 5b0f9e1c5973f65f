/*
 * Builds the fixed preset area charts of this provider, each a Chart around a 2D or 3D area plot.
 * The presets are made once, when the class loads, through areaChartTypes, and getChartTypes
 * returns that same array every time. The 2D builder also edits the plot's default series
 * condition, adding an alpha or marker attribute only when none exists.
 */
package com.fr.chart.charttypes;

import com.fr.base.CoreDecimalFormat;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.chartattr.Area3DPlot;
import com.fr.chart.chartattr.AreaPlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

import java.text.DecimalFormat;

/**
 * 面积图(自带)
 */
public class AreaIndependentChart  extends AbstractIndependentDefaultChartProviderWithAPILevel {

    /**
     * Every entry passes stacked=true, so the presets differ only in 2D versus 3D and in whether
     * the y axis shows percentages.
     */
    public static Chart[] areaChartTypes = initAreaCharts();

    public AreaIndependentChart() {
    }

    private static Chart[] initAreaCharts() {
        return new Chart[] {
                createAreaChart(true, false),
                createAreaChart(true, true),
                createArea3DChart(true, false),
                createArea3DChart(true,true)
        };
    }

    public String getChartName() {
    	return "Fine-Engine_Chart_Type_Area";
    }

    public Chart[] getChartTypes() {
        return areaChartTypes;
    }

    private static Chart createAreaChart(boolean stacked, boolean percentage) {
        AreaPlot plot = new AreaPlot();
        ConditionCollection conditionCollection = plot.getConditionCollection();
		// The alpha condition is fetched or created, so the default attribute holds one of it, and
		// the 0.7 below is applied whether it already existed or was just added.
		AttrAlpha alphaAttr = conditionCollection.getDefaultAttr().getExisted(AttrAlpha.class);
        if(alphaAttr == null){
            alphaAttr = new AttrAlpha();
            conditionCollection.getDefaultAttr().addDataSeriesCondition(alphaAttr);
        }
        alphaAttr.setAlpha(0.7F); // chart默认的透明度值是0.7
        plot.setStacked(stacked);

        //标记点设为空，默认的都一样
        AttrMarkerType attr = (AttrMarkerType)conditionCollection.getDefaultAttr().
                getExisted(AttrMarkerType.class);
        // Unlike alpha, an existing marker condition is kept as it is; only a newly added one gets
        // the "NullMarker" type.
        if (attr == null) {
            attr = new AttrMarkerType("NullMarker");
            conditionCollection.getDefaultAttr().addDataSeriesCondition(attr);
        }

        if (percentage) {
            plot.getyAxis().setPercentage(true);
	        // With the "#0%" pattern a stacked share of 0.25 is shown on the axis as 25%.
	        plot.getyAxis().setFormat(new CoreDecimalFormat(new DecimalFormat("#0%"),"#0%") );
        }

        ChartFactory.setChartFontAttr(plot);
        return new Chart(plot);
    }

    private static Chart createArea3DChart(boolean stacked, boolean percentage) {
        Area3DPlot plot = new Area3DPlot();
        ChartFactory.setChartFontAttr(plot);
        plot.setStacked(stacked);
        if (percentage) {
            plot.getyAxis().setPercentage(true);
	        plot.getyAxis().setFormat(new CoreDecimalFormat(new DecimalFormat("#0%"),"#0%") );
        }

        return new Chart(plot);
    }
}
