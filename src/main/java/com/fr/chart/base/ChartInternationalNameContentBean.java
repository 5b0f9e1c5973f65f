package com.fr.chart.base;

import com.fr.base.chart.BaseChartNameID;

/**
 * A chart type as offered to the user: the key of its localised name and its plot id.
 */
public class ChartInternationalNameContentBean implements BaseChartNameID {

    /**
     * A key for the localised text, not the text shown.
     */
    private final String name;
    private final String plotID;

    public ChartInternationalNameContentBean(String name, String plotID) {
        this.name = name;
        this.plotID = plotID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPlotID() {
        return plotID;
    }
}
