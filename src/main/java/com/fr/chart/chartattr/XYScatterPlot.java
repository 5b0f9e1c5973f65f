package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;

/**
 * Points placed by two values, on two value axes.
 */
public class XYScatterPlot extends RectanglePlot {

    private static final long serialVersionUID = 1L;

    public XYScatterPlot() {
        ValueAxis xAxis = new ValueAxis();
        xAxis.setPosition(3);
        setxAxis(xAxis);
    }

    @Override
    public String getPlotID() {
        return "FineReportScatterChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Type_XYScatter");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.XYSCATTER;
    }
}
