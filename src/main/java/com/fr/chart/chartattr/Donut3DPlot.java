package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.chartglyph.DonutPlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;

/**
 * A donut drawn in depth.
 */
public class Donut3DPlot extends DonutPlot {

    private static final long serialVersionUID = 1L;

    @Override
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        DonutPlotGlyph glyph = new DonutPlotGlyph();
        install4PlotGlyph(glyph, chartData);
        return glyph;
    }

    @Override
    public int getDetailType() {
        // Detail 1 gives a detail type ending in 1, apart from Donut2DPlot's 0.
        return 1;
    }
}
