package com.fr.base.chart.chartdata;

import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLable;

import java.util.List;

/**
 * The data definition of a chart: where its categories, series and values come from.
 */
public interface TopDefinitionProvider extends XMLable {

    /**
     * How many further category levels the definition has besides the first.
     */
    int getMoreCateSize();

    Object getCategoryPresent();

    void setCategoryPresent(Object present);

    Object getSeriesPresent();

    void setSeriesPresent(Object present);

    /**
     * The names of the parameters and cells the definition depends on.
     */
    String[] dependence(CalculatorProvider calculator);

    void buildExecuteSequenceList(List executeSequenceList, Calculator calculator);

    void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List executeSequence, List checkSequence);

    void modDefinitionFormulaString(MOD_COLUMN_ROW mcr);

    /**
     * The chart data the definition gives from the data it computed; the computed data itself
     * unless a definition wraps it.
     */
    default ChartData createTopChartData(ChartData chartData, Calculator calculator) {
        // The default passes the data through unchanged; callers should use the returned data,
        // since an override may wrap it.
        return chartData;
    }
}
