/*
 * Supplies default values for the independent chart provider contract: wrapper name FineChart, no
 * required scripts and an empty preview path. createChart builds a Chart around a Plot carrying
 * those values, and currentAPILevel reports -1.
 */
package com.fr.chart.fun.impl;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.fun.IndependentChartProvider;

/**
 * 独立图表插件适配器。
 * 此模板父类接口扩展性不好，将来可能移除，不要在新的类中使用此类去实现IndependentChartProvider接口。
 * 
 */
@Deprecated
public abstract class AbstractIndependentChartProvider implements IndependentChartProvider {

	public AbstractIndependentChartProvider() {

	}

	public String getWrapperName() {
		return "FineChart";
	}

	public String[] getRequiredJS() {
		return new String[0];
	}
	
	public String getChartImagePath() {
		return "";
	}

    /**
     * @return 当前api级别
     */
    public int currentAPILevel() {
        return -1;
    }

    /**
     * Calls the overridable getters, so a subclass's own wrapper name or preview path ends up on
     * every chart built here.
     */
    protected Chart createChart(Plot plot) {

		Chart ch = new Chart(plot);
		ch.setWrapperName(getWrapperName());
		ch.setChartImagePath(getChartImagePath());
		return ch;
	}

}
