/*
 * Builds one preset radar chart at class load and returns that shared array from getChartTypes.
 * createRadarChart turns off area fill and gives the plot's default series condition a NullMarker
 * marker type, an alpha of 0.7 and a line style of 5, then applies the shared chart fonts.
 */
package com.fr.chart.charttypes;

import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.RadarPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

/**
 * 独立链接库雷达图
 * <p/>
 */
public class RadarIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] radarChartTypes = initRadarCharts();

    private static Chart[] initRadarCharts() {
        return new Chart[]{
                createRadarChart()
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Radar";
    }

    public Chart[] getChartTypes() {
        return radarChartTypes;
    }

    public static Chart createRadarChart() {
        RadarPlot plot = new RadarPlot();
        plot.setIsFilled(false);
        // The marker type here, and the line style further down, are added without checking for an
        // existing entry, unlike the alpha, which is looked up first and added only when absent.
        plot.getConditionCollection().getDefaultAttr().addDataSeriesCondition(new AttrMarkerType("NullMarker"));
        AttrAlpha alpha = (AttrAlpha) plot.getConditionCollection().getDefaultAttr().getExisted(AttrAlpha.class);
        if (alpha == null) {
            alpha = new AttrAlpha();
            plot.getConditionCollection().getDefaultAttr().addDataSeriesCondition(alpha);
        }
        alpha.setAlpha(0.7F);
        ChartFactory.setChartFontAttr(plot);
        plot.getConditionCollection().getDefaultAttr().addDataSeriesCondition(new AttrLineStyle(5));
        return new Chart(plot);
    }
}
