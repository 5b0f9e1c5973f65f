package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;

import java.util.Arrays;

/**
 * Chart data as a table: category labels, series labels and the values of each series by
 * category. Values that are not numbers count as empty.
 */
public class NormalChartData implements ChartData {

    /**
     * Never null after construction: the constructor turns a null argument into an empty array.
     */
    private Object[] categoryLabels;
    private Object[] seriesLabels;
    private Object[][] values;
    private Object[] secondCates;

    public NormalChartData(Object[] categoryLabels, Object[] seriesLabels, Object[][] values) {
        // A null argument gives an empty array, so the counts are 0 and the lookups need no null
        // check.
        this.categoryLabels = categoryLabels == null ? new Object[0] : categoryLabels;
        this.seriesLabels = seriesLabels == null ? new Object[0] : seriesLabels;
        this.values = values == null ? new Object[0][] : values;
    }

    @Override
    public int getCategoryLabelCount() {
        return categoryLabels.length;
    }

    @Override
    public Object getCategoryLabel(int index) {
        return categoryLabels[index];
    }

    @Override
    public String getCategoryPresentLabel(int index) {
        // A null label stays null rather than becoming text.
        return categoryLabels[index] == null ? null : GeneralUtils.objectToString(categoryLabels[index]);
    }

    @Override
    public int getSeriesCount() {
        return seriesLabels.length;
    }

    @Override
    public Object getSeriesLabel(int index) {
        return seriesLabels[index];
    }

    @Override
    public Number getValueAt(int series, int category) {
        // A series past the end of values, a null row, or a row shorter than the categories gives
        // null rather than an exception, so rows may be shorter than the category list.
        if (series >= values.length || values[series] == null || category >= values[series].length) {
            return null;
        }
        return GeneralUtils.objectToNumberReturnNull(values[series][category]);
    }

    /**
     * These getters return the arrays held here, not copies, so changes to them change this data.
     */
    public Object[] getCategoryLabels() {
        return categoryLabels;
    }

    public Object[] getSeriesLabels() {
        return seriesLabels;
    }

    public Object[][] getValues() {
        return values;
    }

    /**
     * The labels of the second category level, or null when the data has one level.
     */
    public Object[] getSecondCates() {
        return secondCates;
    }

    public void setSecondCates(Object[] secondCates) {
        this.secondCates = secondCates;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NormalChartData && Arrays.equals(((NormalChartData) obj).categoryLabels, categoryLabels)
                && Arrays.equals(((NormalChartData) obj).seriesLabels, seriesLabels)
                && Arrays.deepEquals(((NormalChartData) obj).values, values)
                && ComparatorUtils.equals(((NormalChartData) obj).secondCates, secondCates);
    }

    @Override
    public int hashCode() {
        // Hashes the category labels only. Equal objects always have equal category arrays, so
        // equals must keep comparing them.
        return Arrays.hashCode(categoryLabels);
    }

    @Override
    public String toString() {
        return "categories=" + Arrays.toString(categoryLabels) + ", series=" + Arrays.toString(seriesLabels)
                + ", values=" + Arrays.deepToString(values);
    }
}
