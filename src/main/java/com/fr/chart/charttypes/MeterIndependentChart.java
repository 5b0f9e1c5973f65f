/*
 * Supplies three preset meter charts, built at class load in index order 0, 1, 2 and returned as
 * one shared array by getChartTypes. createMeterChart picks the plot class from the index, hides
 * the legend when the plot has one, and applies the shared chart fonts.
 */
package com.fr.chart.charttypes;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.MeterBluePlot;
import com.fr.chart.chartattr.MeterPlot;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartattr.SimpleMeterPlot;
import com.fr.chart.fun.impl.AbstractIndependentDefaultChartProviderWithAPILevel;

/**
 * 独立链接库仪表盘
 * <p/>
 */
public class MeterIndependentChart extends AbstractIndependentDefaultChartProviderWithAPILevel {
    public static Chart[] meterChartTypes = initMeterCharts();

    private static Chart[] initMeterCharts() {
        return new Chart[]{
                createMeterChart(0),
                createMeterChart(1),
                createMeterChart(2)
        };
    }

    public String getChartName() {
        return "Fine-Engine_Chart_Type_Meter";
    }

    public Chart[] getChartTypes() {
        return meterChartTypes;
    }

    /**
     * 仪表盘默认不显示图例
     */
    private static Chart createMeterChart(int type) {
        Plot meterPlot;
        // Index 0 gives MeterPlot, 1 gives MeterBluePlot and 2 gives SimpleMeterPlot; any other
        // value falls back to MeterPlot, so an out-of-range index still yields a chart.
        switch (type) {
            case 0:
                meterPlot = new MeterPlot();
                break;
            case 1:
                meterPlot = new MeterBluePlot();
                break;
            case 2:
                meterPlot = new SimpleMeterPlot();
                break;
            default:
                meterPlot = new MeterPlot();
                break;
        }
        // The null check keeps a plot that was created without a legend from failing here.
        if (meterPlot.getLegend() != null) {
            meterPlot.getLegend().setLegendVisible(false);
        }
        ChartFactory.setChartFontAttr(meterPlot);
        return new Chart(meterPlot);
    }

}
