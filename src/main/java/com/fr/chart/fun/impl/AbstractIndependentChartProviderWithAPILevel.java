/*
 * Gives no-op init and destroy and the same wrapper, script and preview defaults, leaving chart
 * name and chart types to subclasses.
 */
package com.fr.chart.fun.impl;

import com.fr.chart.fun.IndependentChartProvider;

/**
 * 独立图表插件抽象类
 *
 */
public abstract class AbstractIndependentChartProviderWithAPILevel implements IndependentChartProvider{

    private static final int OLD_PLUGIN_LEVEL = -2;
    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String getWrapperName() {
        return "FineChart";
    }

    @Override
    public String[] getRequiredJS() {
        return new String[0];
    }

    @Override
    public String getChartImagePath() {
        return "";
    }

    /**
     * Reports -2 from OLD_PLUGIN_LEVEL unless a subclass overrides it.
     */
    public int currentAPILevel() {
        return OLD_PLUGIN_LEVEL;
    }
}
