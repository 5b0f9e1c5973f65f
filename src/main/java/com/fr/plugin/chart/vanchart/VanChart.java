package com.fr.plugin.chart.vanchart;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.Plot;

/**
 * A newer (van) chart: drawn by the van chart scripts on the page.
 */
public class VanChart extends Chart {

    private static final long serialVersionUID = 1L;

    public VanChart() {
    }

    public VanChart(Plot plot) {
        super(plot);
    }

    @Override
    public String getPriority() {
        // The priority this chart class reports.
        return "3";
    }

    @Override
    public boolean accept(Class<? extends Chart> clazz) {
        // Only the exact class is accepted, not subclasses.
        return VanChart.class == clazz;
    }
}
