// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A range per category: a bar from the smallest to the largest value of its series, with a tick
 * at each series' value.
 */
public class RangePlotGlyph extends PlotGlyph {

    private double seriesWidth = 4;
    private RangeAxisGlyph rangeAxisGlyph;

    public void setSeriesWidth(double seriesWidth) {
        this.seriesWidth = seriesWidth;
    }

    public double getSeriesWidth() {
        return seriesWidth;
    }

    public void setRangeAxisGlyph(RangeAxisGlyph rangeAxisGlyph) {
        this.rangeAxisGlyph = rangeAxisGlyph;
    }

    public RangeAxisGlyph getRangeAxisGlyph() {
        return rangeAxisGlyph;
    }

    @Override
    public void draw(Graphics2D g, Rectangle2D bounds) {
        if (rangeAxisGlyph == null || getCategoryCount() == 0) {
            return;
        }
        double span = rangeAxisGlyph.getMaxValue() - rangeAxisGlyph.getMinValue();
        double rowHeight = bounds.getHeight() / getCategoryCount();
        for (int c = 0; c < getCategoryCount(); c++) {
            double low = Double.MAX_VALUE;
            double high = -Double.MAX_VALUE;
            for (int s = 0; s < getSeriesSize(); s++) {
                DataPoint point = getSeries(s).getDataPoint(c);
                if (point != null && !point.isValueIsNull()) {
                    low = Math.min(low, point.getValue());
                    high = Math.max(high, point.getValue());
                }
            }
            if (low > high) {
                continue;
            }
            double y = bounds.getY() + c * rowHeight + rowHeight / 2;
            double x0 = bounds.getX() + bounds.getWidth() * (low - rangeAxisGlyph.getMinValue()) / span;
            double x1 = bounds.getX() + bounds.getWidth() * (high - rangeAxisGlyph.getMinValue()) / span;
            g.setColor(Color.lightGray);
            g.fill(new Rectangle2D.Double(x0, y - seriesWidth * 2, Math.max(1, x1 - x0), seriesWidth * 4));
            for (int s = 0; s < getSeriesSize(); s++) {
                DataPoint point = getSeries(s).getDataPoint(c);
                if (point != null && !point.isValueIsNull()) {
                    double x = bounds.getX() + bounds.getWidth() * (point.getValue() - rangeAxisGlyph.getMinValue()) / span;
                    Rectangle2D tick = new Rectangle2D.Double(x - seriesWidth / 2, y - seriesWidth * 3, seriesWidth, seriesWidth * 6);
                    g.setColor(getSeriesColor(s));
                    g.fill(tick);
                    point.setShape(tick);
                }
            }
        }
    }
}
