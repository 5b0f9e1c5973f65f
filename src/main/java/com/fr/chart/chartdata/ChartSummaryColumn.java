package com.fr.chart.chartdata;

import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * A value column of a chart definition: the column, the series name it shows under, and how its
 * values in one category are summed up.
 */
public class ChartSummaryColumn implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String customName;
    private DataFunction function;

    public ChartSummaryColumn(String name, String customName, DataFunction function) {
        this.name = name;
        this.customName = customName;
        // A null function falls back to a sum, so getFunction never returns null.
        this.function = function == null ? new SumFunction() : function;
    }

    public String getName() {
        return name;
    }

    public String getCustomName() {
        return customName;
    }

    public DataFunction getFunction() {
        return function;
    }

    /**
     * The series name: the custom name, or the column name when there is none.
     */
    public String getSeriesName() {
        // An empty custom name counts as none.
        return customName == null || customName.length() == 0 ? name : customName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChartSummaryColumn && ComparatorUtils.equals(((ChartSummaryColumn) obj).name, name)
                && ComparatorUtils.equals(((ChartSummaryColumn) obj).customName, customName)
                && ComparatorUtils.equals(((ChartSummaryColumn) obj).function, function);
    }

    @Override
    public int hashCode() {
        // Hashes on the name only, which equals also compares, so the two stay consistent; columns
        // that differ only in custom name or function share a hash.
        return name == null ? 0 : name.hashCode();
    }
}
