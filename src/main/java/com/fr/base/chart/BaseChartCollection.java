package com.fr.base.chart;

import com.fr.script.Calculator;
import com.fr.stable.xml.XMLable;

/**
 * The charts of one cell or widget, one of them selected.
 */
public interface BaseChartCollection extends XMLable {

    void addChart(BaseChart chart);

    int getChartCount();

    /**
     * The index runs from 0 to below getChartCount().
     */
    BaseChart getChartWithIndex(int index);

    String getPlotType();

    void setFontScale(double fontScale);

    double getFontScale();

    /**
     * A painter of the charts' sizes and settings, without glyphs.
     */
    BaseChartPainter createChartPainterNoData(Calculator calculator, int width, int height);

    /**
     * Evaluates the charts' formulas, computes their data and lays them out.
     */
    BaseChartPainter createChartPainterJustTableDataAndDealFormual(Calculator calculator, int width, int height);
}
