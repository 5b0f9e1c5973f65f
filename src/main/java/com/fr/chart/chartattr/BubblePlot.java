package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;

/**
 * Bubbles placed by two values and sized by a third.
 */
public class BubblePlot extends RectanglePlot {

    private static final long serialVersionUID = 1L;

    @Override
    public String getPlotID() {
        // The id is fixed, so every bubble plot has the same hash code.
        return "FineReportBubbleChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Bubble_Chart");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.BUBBLE;
    }
}
