package com.fr.chart.chartattr;

import com.fr.chart.chartdata.TopDefinition;

/**
 * Conversions of chart XML of the 6.5 versions.
 */
public class ChartXMLUtils {

    private ChartXMLUtils() {
    }

    /**
     * The definition the chart keeps of one read from a file; definitions of this version are kept
     * as they are.
     */
    public static TopDefinition deal65XMLDefinition(Chart chart, TopDefinition definition) {
        // The chart is not consulted; the same instance comes back, null included.
        return definition;
    }
}
