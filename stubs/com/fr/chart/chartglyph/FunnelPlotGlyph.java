// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A funnel: one level per series, as wide as its value against the largest.
 */
public class FunnelPlotGlyph extends PlotGlyph {

    @Override
    public void draw(Graphics2D g, Rectangle2D bounds) {
        int levels = getSeriesSize();
        if (levels == 0) {
            return;
        }
        double max = getValueRange()[1];
        double levelHeight = bounds.getHeight() / levels;
        for (int s = 0; s < levels; s++) {
            DataPoint point = getSeries(s).getDataPoint(0);
            if (point == null || point.isValueIsNull()) {
                continue;
            }
            double width = bounds.getWidth() * Math.max(0, point.getValue()) / max;
            DataPoint next = s + 1 < levels ? getSeries(s + 1).getDataPoint(0) : null;
            double nextWidth = next == null || next.isValueIsNull() ? width * 0.6 : bounds.getWidth() * Math.max(0, next.getValue()) / max;
            double top = bounds.getY() + s * levelHeight;
            Path2D level = new Path2D.Double();
            level.moveTo(bounds.getCenterX() - width / 2, top);
            level.lineTo(bounds.getCenterX() + width / 2, top);
            level.lineTo(bounds.getCenterX() + nextWidth / 2, top + levelHeight - 1);
            level.lineTo(bounds.getCenterX() - nextWidth / 2, top + levelHeight - 1);
            level.closePath();
            g.setColor(getSeriesColor(s));
            g.fill(level);
            g.setColor(Color.darkGray);
            g.drawString(getSeries(s).getSeriesName(), (float) bounds.getX() + 2, (float) (top + levelHeight / 2));
            point.setShape(level);
        }
    }
}
