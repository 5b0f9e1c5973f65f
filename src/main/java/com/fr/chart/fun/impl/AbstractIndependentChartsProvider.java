/*
 * Joins the shared provider base to the chart provider contract with no-op init and destroy,
 * marking each provider by its concrete class name.
 */
package com.fr.chart.fun.impl;

import com.fr.chart.fun.IndependentChartProvider;
import com.fr.stable.fun.impl.AbstractProvider;

public abstract class AbstractIndependentChartsProvider extends AbstractProvider implements IndependentChartProvider {


    public String mark4Provider() {
        return this.getClass().getName();
    }

    public void init() {
    }

    public void destroy() {
    }
}
