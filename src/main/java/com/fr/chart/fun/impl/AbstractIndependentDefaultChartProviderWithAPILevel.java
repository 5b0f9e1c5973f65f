package com.fr.chart.fun.impl;

/**
 * Base of the chart types built into the product: they are of the current API level.
 */
public abstract class AbstractIndependentDefaultChartProviderWithAPILevel extends AbstractIndependentChartProviderWithAPILevel {

    @Override
    public int currentAPILevel() {
        // Built-in chart types always report CURRENT_API_LEVEL.
        return CURRENT_API_LEVEL;
    }
}
