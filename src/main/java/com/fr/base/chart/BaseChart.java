package com.fr.base.chart;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.stable.xml.XMLable;

import java.text.Format;

/**
 * A chart, as the report core sees it: a plot, a data definition, and the glyph it makes of data.
 */
public interface BaseChart extends XMLable {

    void initChart(BasePlot plot);

    BasePlot getBasePlot();

    String getChartName();

    TopDefinitionProvider getFilterDefinition();

    void setFilterDefinition(TopDefinitionProvider definition);

    DataProcessor getDataProcessor();

    /**
     * defaultChartData() and createNullChartData() give data to pass here when the chart has none.
     */
    BaseChartGlyph createGlyph(ChartData chartData);

    /**
     * The sample data the chart shows when it has none of its own.
     */
    ChartData defaultChartData();

    /**
     * The empty data of the chart.
     */
    ChartData createNullChartData();

    void changePlotFormat4ADHOC(Format format);

    void changeSimDemo4ADHOC();
}
