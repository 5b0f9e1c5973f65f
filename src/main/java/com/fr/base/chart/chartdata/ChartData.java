package com.fr.base.chart.chartdata;

/**
 * The data of a chart: category labels, series labels and a value per series and category.
 */
public interface ChartData {

    int getCategoryLabelCount();

    Object getCategoryLabel(int index);

    /**
     * The category label as it is shown, or null.
     */
    String getCategoryPresentLabel(int index);

    /**
     * The series index comes first in getValueAt(series, category); categories run below
     * getCategoryLabelCount().
     */
    int getSeriesCount();

    Object getSeriesLabel(int index);

    /**
     * The value of the series at the category, or null when it is not a number.
     */
    Number getValueAt(int series, int category);
}
