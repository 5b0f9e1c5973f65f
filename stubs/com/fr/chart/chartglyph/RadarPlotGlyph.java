// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A radar: a spoke per category and a polygon per series, filled or not.
 */
public class RadarPlotGlyph extends PlotGlyph {

    private boolean filled;
    private Color intervalColor;
    private RadarAxisGlyph radarAxisGlyph;

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setIntervalColor(Color intervalColor) {
        this.intervalColor = intervalColor;
    }

    public Color getIntervalColor() {
        return intervalColor;
    }

    public void setRadarAxisGlyph(RadarAxisGlyph radarAxisGlyph) {
        this.radarAxisGlyph = radarAxisGlyph;
    }

    public RadarAxisGlyph getRadarAxisGlyph() {
        return radarAxisGlyph;
    }

    @Override
    public void draw(Graphics2D g, Rectangle2D bounds) {
        int count = getCategoryCount();
        if (count == 0 || radarAxisGlyph == null) {
            return;
        }
        double radius = Math.min(bounds.getWidth(), bounds.getHeight()) / 2 - 10;
        double cx = bounds.getCenterX();
        double cy = bounds.getCenterY();
        g.setColor(intervalColor == null ? Color.lightGray : intervalColor);
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2 * i / count - Math.PI / 2;
            g.drawLine((int) cx, (int) cy, (int) (cx + radius * Math.cos(angle)), (int) (cy + radius * Math.sin(angle)));
        }
        double[] max = radarAxisGlyph.getRadarMax();
        double[] min = radarAxisGlyph.getRadarMin();
        for (int s = 0; s < getSeriesSize(); s++) {
            Path2D polygon = new Path2D.Double();
            for (int i = 0; i < count; i++) {
                DataPoint point = getSeries(s).getDataPoint(i);
                double value = point == null || point.isValueIsNull() ? min[i] : point.getValue();
                double r = radius * (value - min[i]) / (max[i] - min[i] == 0 ? 1 : max[i] - min[i]);
                double angle = Math.PI * 2 * i / count - Math.PI / 2;
                double x = cx + r * Math.cos(angle);
                double y = cy + r * Math.sin(angle);
                if (i == 0) {
                    polygon.moveTo(x, y);
                } else {
                    polygon.lineTo(x, y);
                }
                if (point != null) {
                    point.setShape(new Rectangle2D.Double(x - 3, y - 3, 6, 6));
                }
            }
            polygon.closePath();
            g.setColor(getSeriesColor(s));
            if (filled) {
                g.fill(polygon);
            } else {
                g.draw(polygon);
            }
        }
    }
}
