package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;

/**
 * Open, high, low and close prices per category, with the volume on a second value axis.
 */
public class StockPlot extends RectanglePlot {

    private static final long serialVersionUID = 1L;

    /**
     * The volume gets its own value axis, so its scale is kept apart from the axis of the prices.
     */
    public StockPlot() {
        ValueAxis secondAxis = new ValueAxis();
        secondAxis.setPosition(4);
        setSecondAxis(secondAxis);
    }

    @Override
    public String getPlotID() {
        return "FineReportStockChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Type_Stock");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.STOCK;
    }
}
