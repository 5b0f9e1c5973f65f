package com.fr.chart.chartdata;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * One series of a report data definition: its name and its values, each a value or a formula.
 */
public class SeriesDefinition implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private Object seriesName;
    private Object value;

    public SeriesDefinition() {
    }

    public SeriesDefinition(Object seriesName, Object value) {
        this.seriesName = seriesName;
        this.value = value;
    }

    public Object getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(Object seriesName) {
        this.seriesName = seriesName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the name and value objects are shared with the copy.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SeriesDefinition && ComparatorUtils.equals(((SeriesDefinition) obj).seriesName, seriesName)
                && ComparatorUtils.equals(((SeriesDefinition) obj).value, value);
    }

    @Override
    public int hashCode() {
        // Hashes the name only. Two series with the same name and different values share a hash.
        return seriesName == null ? 0 : seriesName.hashCode();
    }
}
