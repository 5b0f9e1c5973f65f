// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.chart.chartattr.Axis;

/**
 * The value axis of a range plot, over the range of the data.
 */
public class RangeAxisGlyph {

    private final Axis axis;
    private String axisType;
    private double minValue;
    private double maxValue;

    public RangeAxisGlyph(Axis axis) {
        this.axis = axis;
    }

    public Axis getAxis() {
        return axis;
    }

    public void setAxisType(String axisType) {
        this.axisType = axisType;
    }

    public String getAxisType() {
        return axisType;
    }

    public void initMinMaxValue(double min, double max) {
        this.minValue = min;
        this.maxValue = max > min ? max : min + 1;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }
}
