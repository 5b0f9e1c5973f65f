/*
 * Offers the combined chart family under NAME as four prebuilt VanChart templates, one each for
 * CustomStyle COMMON_COLUMN_LINE, COMMON_COLUMN_AREA, STACK_COLUMN_LINE and CUSTOM. Each template
 * wraps a VanChartCustomPlot that gets the default plot style, the default main grid colour on its
 * default Y axis, and tool sorting turned off.
 */
package com.fr.plugin.chart.custom;

import com.fr.chart.chartattr.Chart;
import com.fr.plugin.chart.attr.DefaultAxisHelper;
import com.fr.plugin.chart.custom.type.CustomStyle;
import com.fr.plugin.chart.vanchart.AbstractIndependentVanChartProvider;
import com.fr.plugin.chart.vanchart.VanChart;

public class CustomIndependentVanChart extends AbstractIndependentVanChartProvider {

    public static final String NAME = "Fine-Engine_Chart_New_Combine";
    /**
     * Built once when the class loads; getChartTypes returns this same array, so every caller
     * shares these chart instances.
     */
    public static Chart[] CustomVanChartTypes = initCustomCharts();

    public CustomIndependentVanChart() {
    }

    private static Chart[] initCustomCharts(){
        return new Chart[]{
                createVanChartCustom(CustomStyle.COMMON_COLUMN_LINE),
                createVanChartCustom(CustomStyle.COMMON_COLUMN_AREA),
                createVanChartCustom(CustomStyle.STACK_COLUMN_LINE),
                createVanChartCustom(CustomStyle.CUSTOM)
        };
    }

    @Override
    public String getChartName() {
        return NAME;
    }

    @Override
    public Chart[] getChartTypes() {
        return CustomVanChartTypes;
    }

    private static Chart createVanChartCustom(CustomStyle style){
        VanChartCustomPlot plot = new VanChartCustomPlot(style);
        // Style defaults are applied before the chart is created, so the VanChart is built around
        // an already configured plot.
        createDefaultPlotStyleAttr(plot);
        createDefaultCondition(plot);
        plot.getDefaultYAxis().setMainGridColor(DefaultAxisHelper.DEFAULT_MAIN_GRID_COLOR);

        VanChart chart = new VanChart(plot);
        setToolsSortFalse(chart);

        return chart;
    }

    private static void createDefaultCondition(VanChartCustomPlot plot) {

    }

}
