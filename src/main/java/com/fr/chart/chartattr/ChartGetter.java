/*
 * Forwards chart type lookup by name, and the listing of all base chart names, to the
 * ChartTypeManager instance returned by getInstanceWithCheck.
 */
package com.fr.chart.chartattr;

import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartGetter;
import com.fr.base.chart.BaseChartNameID;
import com.fr.chart.charttypes.ChartTypeManager;

public class ChartGetter extends BaseChartGetter{
    public ChartGetter(){
        super();
    }

    /**
     * 根据类名得到Chart
     *
     * @param name 名称
     * @return Chart图表
     */
    @Override
    public BaseChart[] getChartTypes(String name) {
        return ChartTypeManager.getInstanceWithCheck().getChartTypes(name);
    }

    @Override
    public BaseChartNameID[] getAllChartBaseNames() {
        return ChartTypeManager.getInstanceWithCheck().getAllChartBaseNames();
    }
}
