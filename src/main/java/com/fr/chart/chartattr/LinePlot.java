package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;

/**
 * Lines through the points of each series.
 */
public class LinePlot extends RectanglePlot {

    private static final long serialVersionUID = 1L;

    @Override
    public String getPlotID() {
        // Every line plot has this id and so the same hash code.
        return "FineReportLineChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Type_Line");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.LINE;
    }
}
