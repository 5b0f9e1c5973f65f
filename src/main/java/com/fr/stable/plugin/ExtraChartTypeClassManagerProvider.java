package com.fr.stable.plugin;

import com.fr.chart.fun.IndependentChartProvider;
import com.fr.plugin.injectable.PluginSingleInjection;

import java.util.List;

/**
 * The agent of chart-type plug-ins: it lists the chart providers and mounts and demounts those
 * that plug-ins inject.
 */
public interface ExtraChartTypeClassManagerProvider {

    /**
     * XML tag of this agent, named after it like the other class manager agents.
     */
    String XML_TAG = "ExtraChartTypeClassManager";

    List<IndependentChartProvider> listIndependentCharts();

    void mount(PluginSingleInjection injection);

    void demount(PluginSingleInjection injection);
}
