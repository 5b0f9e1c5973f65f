// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Rings, one per category, each cut into the shares of its series; with no hole, a pie.
 */
public class DonutPlotGlyph extends PlotGlyph {

    private double innerRadiusPercent = 0.5;
    private double seriesGap = 0.05;
    private double categoryGap = 0.2;

    public double getInnerRadiusPercent() {
        return innerRadiusPercent;
    }

    public void setInnerRadiusPercent(double innerRadiusPercent) {
        this.innerRadiusPercent = innerRadiusPercent;
    }

    public double getSeriesGap() {
        return seriesGap;
    }

    public void setSeriesGap(double seriesGap) {
        this.seriesGap = seriesGap;
    }

    public double getCategoryGap() {
        return categoryGap;
    }

    public void setCategoryGap(double categoryGap) {
        this.categoryGap = categoryGap;
    }

    @Override
    public void draw(Graphics2D g, Rectangle2D bounds) {
        double size = Math.min(bounds.getWidth(), bounds.getHeight());
        double cx = bounds.getCenterX();
        double cy = bounds.getCenterY();
        int rings = Math.max(1, getCategoryCount());
        double outer = size / 2;
        double inner = outer * innerRadiusPercent;
        double ringWidth = (outer - inner) / rings;
        for (int c = 0; c < getCategoryCount(); c++) {
            double r1 = outer - c * ringWidth;
            double r0 = Math.max(0, r1 - ringWidth * (1 - categoryGap));
            double start = 90;
            for (int s = 0; s < getSeriesSize(); s++) {
                DataPoint point = getSeries(s).getDataPoint(c);
                if (point == null || point.isValueIsNull() || Double.isNaN(point.getPercentValue())) {
                    continue;
                }
                double extent = -360 * point.getPercentValue();
                Area slice = new Area(new Arc2D.Double(cx - r1, cy - r1, 2 * r1, 2 * r1, start, extent, Arc2D.PIE));
                slice.subtract(new Area(new Ellipse2D.Double(cx - r0, cy - r0, 2 * r0, 2 * r0)));
                g.setColor(getSeriesColor(s));
                g.fill(slice);
                g.setColor(Color.white);
                g.draw(slice);
                point.setShape(slice);
                start += extent;
            }
        }
    }
}
