// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one series, by category.
 */
public class DataSeries {

    private final int seriesIndex;
    private String seriesName = "";
    private final List<DataPoint> points = new ArrayList<DataPoint>();

    public DataSeries(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void addDataPoint(DataPoint point) {
        points.add(point);
    }

    public int getDataPointCount() {
        return points.size();
    }

    /**
     * The point at the index, or null past the end.
     */
    public DataPoint getDataPoint(int index) {
        return index < points.size() ? points.get(index) : null;
    }
}
