/*
 * Builds preconfigured bar plots for the chart designer, looks up chart type lists by a numeric
 * index, and seeds the default series settings of a combined chart. Each create method makes a
 * plot, applies the shared axis and legend fonts through setChartFontAttr, then sets stacking and
 * series overlap. The percent variants also switch the value axis to percentage mode with a "#0%"
 * format. createSeriesMap4CustomPlot resets a combined plot's condition collection and fills it
 * through createCustomAttrWithType: a bar default on the left axis and a line entry on the right
 * axis.
 */
package com.fr.chart.chartattr;

import com.fr.base.CoreDecimalFormat;
import com.fr.chart.base.AttrAreaSeries;
import com.fr.chart.base.AttrAxisPosition;
import com.fr.chart.base.AttrBarSeries;
import com.fr.chart.base.AttrLineSeries;
import com.fr.chart.base.ChartAxisPosition;
import com.fr.chart.base.ChartConstants;
import com.fr.chart.base.ChartCustomRendererType;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.base.TextAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.CustomAttr;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;
import com.fr.general.FRFont;
import com.fr.general.Inter;

import java.awt.Font;
import java.text.DecimalFormat;

public abstract class ChartFactory {

    /**
     * Negative overlap value used only by create3DHorizonDrawPlot; the stacked and plain 3D
     * variants pass 1 instead.
     */
    private final static double DEFAULT_OVER_GAP = -0.5;
    /**
     * Position in this array is the index accepted by getChartTypes: 0 is the column chart, 16 the
     * funnel chart, 17 entries in all.
     */
    private static String[] CHART_BY_INDEX = new String[]{"FineReportColumnChart", "FineReportLineChart",
            "FineReportBarChart", "FineReportPieChart", "FineReportAreaChart",
            "FineReportScatterChart", "FineReportBubbleChart", "FineReportRadarChart",
            "FineReportStockChart", "FineReportMeterChart", "FineReportRangeChart",
            "FineReportCustomChart", "FineReportGanttChart", "FineReportDonutChart",
            "FineReportMapChart", "FineReportGisChart", "FineReportFunnelChart"};

    /**
     * 得到所有数据点配置图表
     * @param index type
     * @return Chart[]
     */
    public static Chart[] getChartTypes(int index) {
        // The modulo wraps large indices back into the table, so 18 % 17 = 1 selects the line
        // chart type.
        int chartIndex = index % CHART_BY_INDEX.length;
        return ChartTypeManager.getInstanceWithCheck().getChartTypes(CHART_BY_INDEX[chartIndex]);
    }

    /**
     * Only parts the plot actually has are styled. The x axis and legend get plain 9pt "Microsoft
     * YaHei" and the y axis gets plain 9pt "Century Gothic". The second axis is styled only inside
     * the y-axis branch, so a plot without a y axis leaves its second axis untouched.
     */
    public static void setChartFontAttr(Plot plot) {
        if (plot.getxAxis() != null) {
            TextAttr xAxisFontAttr = new TextAttr();
            xAxisFontAttr.setFRFont(FRFont.getInstance("Microsoft YaHei", Font.PLAIN, 9f));
            plot.getxAxis().setTextAttr(xAxisFontAttr);
        }
        if (plot.getyAxis() != null) {
            TextAttr yAxisFontAttr = new TextAttr();
            yAxisFontAttr.setFRFont(FRFont.getInstance("Century Gothic", Font.PLAIN, 9f));
            plot.getyAxis().setTextAttr(yAxisFontAttr);
            if (plot.getSecondAxis() != null) {
                // Receives the same TextAttr instance that was just given to the y axis, not a
                // separate one.
                plot.getSecondAxis().setTextAttr(yAxisFontAttr);
            }
        }
        if (plot.getLegend() != null) {
            plot.getLegend().setFRFont(FRFont.getInstance("Microsoft YaHei", Font.PLAIN, 9f));
        }
    }

    public static Bar2DPlot createBar2DPlot() {
        Bar2DPlot plot = new Bar2DPlot();
        setChartFontAttr(plot);
        return plot;
    }

    public static Bar2DPlot createStackBar2DPlot() {
        Bar2DPlot plot = new Bar2DPlot();
        plot.setStacked(true);
        setChartFontAttr(plot);
        // Every stacked variant in this factory sets an overlap of 1.
        plot.setSeriesOverlapPercent(1);
        return plot;
    }

    public static Bar2DPlot createPercentStackBar2DPlot() {
        Bar2DPlot plot = new Bar2DPlot();
        setChartFontAttr(plot);
        plot.setStacked(true);
        plot.setSeriesOverlapPercent(1);
        // The y axis is dereferenced without a null check, so this relies on a new Bar2DPlot
        // already providing a value axis.
        Axis yAxis = plot.getyAxis();
        yAxis.setPercentage(true);
        // DecimalFormat's "%" suffix multiplies by 100, so an axis value of 0.25 is shown as
        // "25%".
        yAxis.setFormat(new CoreDecimalFormat(new DecimalFormat("#0%"), "#0%"));
        return plot;
    }


    public static Bar3DPlot createBar3DPlot() {
        Bar3DPlot plot = new Bar3DPlot();
        setChartFontAttr(plot);
        plot.setSeriesOverlapPercent(1);
        return plot;
    }

    /**
     * 数据的水平交叉显示
     */
    public static Bar3DPlot create3DHorizonDrawPlot() {
        Bar3DPlot plot = new Bar3DPlot();
        setChartFontAttr(plot);
        plot.setHorizontalDrawBar(true);
        // Horizontal drawing is the only case paired with the negative DEFAULT_OVER_GAP.
        plot.setSeriesOverlapPercent(DEFAULT_OVER_GAP);
        return plot;
    }

    /**
     * 堆积
     */
    public static Bar3DPlot create3DStackPlot() {
        Bar3DPlot plot = new Bar3DPlot();
        setChartFontAttr(plot);
        plot.setStacked(true);
        plot.setSeriesOverlapPercent(1);
        return plot;
    }

    /**
     * 百分比堆积
     */
    public static Bar3DPlot create3DPercentStackPlot() {
        Bar3DPlot plot = new Bar3DPlot();
        setChartFontAttr(plot);
        plot.setStacked(true);
        plot.setSeriesOverlapPercent(1);

        Axis valueAxis = plot.getyAxis();
        valueAxis.setPercentage(true);
        valueAxis.setFormat(new CoreDecimalFormat(new DecimalFormat("#0%"), "#0%"));
        return plot;
    }

    /**
     * 组合图表的默认值
     *
     * @param customPlot 组合图表
     */
    public static void createSeriesMap4CustomPlot(CustomPlot customPlot) {
        ConditionCollection conditionCollection = customPlot.getCustomTypeCondition();
        // Clearing first means repeated calls replace the conditions instead of adding more
        // entries each time.
        conditionCollection.clearConditionAttr();
        conditionCollection.setDefaultAttr(createCustomAttrWithType(
                ChartCustomRendererType.BAR_RENDERER, ChartAxisPosition.AXIS_LEFT, 0, true
        ));
        conditionCollection.addConditionAttr(createCustomAttrWithType(
                ChartCustomRendererType.LINE_RENDERER, ChartAxisPosition.AXIS_RIGHT, 1, false
        ));
    }

    /**
     * The renderer type decides the series condition class: line and area renderers get
     * AttrLineSeries, stacked area gets AttrAreaSeries, both 3D bar types get AttrAxisPosition,
     * and every other type gets AttrBarSeries. When is_createAttr4Def is true the result is a
     * default attribute, with no condition and no name.
     */
    public static CustomAttr createCustomAttrWithType(ChartCustomRendererType rendererType, ChartAxisPosition axisPosition, int seriesIndex, boolean is_createAttr4Def) {

        CustomAttr customAttr = new CustomAttr(rendererType);
        DataSeriesCondition gattr;
        switch (rendererType) {
            case LINE_RENDERER:
            case AREA_RENDERER:
                gattr = new AttrLineSeries(axisPosition);
                break;
            case AREA_STACK:
                gattr = new AttrAreaSeries(axisPosition);
                break;
            case BAR3D:
            case BAR3D_STACK:
                gattr = new AttrAxisPosition(axisPosition);
                break;
            default:
                gattr = new AttrBarSeries(axisPosition);
                break;
        }
        customAttr.addDataSeriesCondition(gattr);

        //给组合图的条件属性设置
        if (!is_createAttr4Def) {
            ListCondition listCondition = new ListCondition();
            // The condition compares SERIES_INDEX with seriesIndex + 1. For the line entry created
            // with seriesIndex 1, the compared value is 2.
            listCondition.addJoinCondition(0, new CommonCondition(ChartConstants.SERIES_INDEX, 0, new Integer(seriesIndex + 1)));
            customAttr.setCondition(listCondition);
            // The display name is the localized series-setting text with the raw seriesIndex
            // appended, so index 1 ends in "1".
            customAttr.setName(Inter.getLocText("Fine-Engine_Chart_Series_Setting") + seriesIndex);
        }
        return customAttr;
    }
}
