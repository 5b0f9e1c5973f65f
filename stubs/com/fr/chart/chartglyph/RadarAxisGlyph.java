// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.chart.chartattr.Axis;

import java.util.ArrayList;
import java.util.List;

/**
 * The spokes of a radar: a range of values per category.
 */
public class RadarAxisGlyph {

    private final Axis axis;
    private String axisType;
    private int categoryCount;
    private double minValue;
    private double maxValue;
    private double[] radarMax = new double[0];
    private double[] radarMin = new double[0];
    private final List<String> categoryLabels = new ArrayList<String>();

    public RadarAxisGlyph(Axis axis) {
        this.axis = axis;
    }

    public void setAxisType(String axisType) {
        this.axisType = axisType;
    }

    public String getAxisType() {
        return axisType;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public boolean isLog() {
        return axis.isLog();
    }

    /**
     * Takes the range of the data; an empty range is widened by 10.
     */
    public void initMinMaxValue(double min, double max) {
        this.minValue = min;
        this.maxValue = max > min ? max : min + 10;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setRadarMax(double[] radarMax) {
        this.radarMax = radarMax;
    }

    public double[] getRadarMax() {
        return radarMax;
    }

    public void setRadarMin(double[] radarMin) {
        this.radarMin = radarMin;
    }

    public double[] getRadarMin() {
        return radarMin;
    }

    public void addCategoryLabel(String label) {
        categoryLabels.add(label);
    }

    public List<String> getCategoryLabels() {
        return categoryLabels;
    }
}
