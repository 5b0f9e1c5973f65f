package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;

/**
 * Tasks as bars along a time axis.
 */
public class GanttPlot extends RectanglePlot {

    private static final long serialVersionUID = 1L;

    @Override
    public String getPlotID() {
        // Every Gantt plot has this id and so the same hash code.
        return "FineReportGanttChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Type_Gantt");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.GANTT;
    }
}
