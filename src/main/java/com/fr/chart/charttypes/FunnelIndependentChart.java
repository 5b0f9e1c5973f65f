/*
 * Provides the legacy funnel chart as one variant: a FunnelPlot with the factory font settings and
 * a hover tooltip that shows the value followed by its percentage. It is built once at class load
 * and returned as the same array by every getChartTypes call.
 */
package com.fr.chart.charttypes;

import com.fr.base.CoreDecimalFormat;
import com.fr.chart.base.AttrContents;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.FunnelPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

import java.text.DecimalFormat;

public class FunnelIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] funnelChartTypes = initFunnelCharts();


    @Override
    public String getChartName() {
        return "Fine-Engine_Chart_Type_Funnel";
    }

    @Override
    public Chart[] getChartTypes() {
        return funnelChartTypes;
    }


    private static Chart[] initFunnelCharts() {
        return new Chart[]{createFunnelChart()};
    }


    private static Chart createFunnelChart() {
        FunnelPlot plot = new FunnelPlot();
        ChartFactory.setChartFontAttr(plot);

        //提示信息
        AttrContents attr = new AttrContents("${VALUE}${PERCENT}");
        plot.setHotTooltipStyle(attr);
        //提示信息格式
        attr.setFormat(new CoreDecimalFormat(new DecimalFormat("#.##"), "#.##"));
        attr.setPercentFormat(new CoreDecimalFormat(new DecimalFormat("#.##%"), "#.##%"));

        return new Chart(plot);
    }

}
