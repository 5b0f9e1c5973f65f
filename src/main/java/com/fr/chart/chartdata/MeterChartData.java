package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.general.GeneralUtils;

import java.util.Arrays;

/**
 * The data of meters: one meter per name, showing its value.
 */
public class MeterChartData implements ChartData {

    private Object[] names = new Object[0];
    private Object[] values = new Object[0];

    /**
     * Keeps the arrays as given; values pair with names by index, and names alone sets the meter
     * count.
     */
    public void initsData(Object[] names, Object[] values) {
        this.names = names;
        this.values = values;
    }

    public Object[] getNames() {
        return names;
    }

    public Object[] getValues() {
        return values;
    }

    @Override
    public int getCategoryLabelCount() {
        return names.length;
    }

    @Override
    public Object getCategoryLabel(int index) {
        return names[index];
    }

    @Override
    public String getCategoryPresentLabel(int index) {
        return GeneralUtils.objectToString(names[index]);
    }

    @Override
    public int getSeriesCount() {
        // A single series: every meter is a category of series 0.
        return 1;
    }

    @Override
    public Object getSeriesLabel(int index) {
        return "";
    }

    @Override
    public Number getValueAt(int series, int category) {
        // Any series but 0, or a category past the values, gives null; names longer than values
        // give meters with no value.
        return series == 0 && category < values.length ? GeneralUtils.objectToNumberReturnNull(values[category]) : null;
    }

    @Override
    public String toString() {
        return "names=" + Arrays.toString(names) + ", values=" + Arrays.toString(values);
    }
}
