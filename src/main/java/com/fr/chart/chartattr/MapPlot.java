package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;

/**
 * Values shown over the areas of a map.
 */
public class MapPlot extends Plot {

    private static final long serialVersionUID = 1L;

    @Override
    public String getPlotID() {
        // Every map plot has this id and so the same hash code.
        return "FineReportMapChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_SVG_MAP");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.MAP;
    }
}
