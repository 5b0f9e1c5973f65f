// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The marker of a series in the legend: a block of its colour, or a line through a dot.
 */
public class LineMarkerIcon {

    private final Color color;
    private final boolean line;

    public LineMarkerIcon(Color color, boolean line) {
        this.color = color;
        this.line = line;
    }

    public Color getColor() {
        return color;
    }

    public void paint(Graphics2D g, Rectangle2D bounds) {
        g.setColor(color);
        if (line) {
            g.drawLine((int) bounds.getX(), (int) bounds.getCenterY(), (int) bounds.getMaxX(), (int) bounds.getCenterY());
            g.fillOval((int) bounds.getCenterX() - 2, (int) bounds.getCenterY() - 2, 4, 4);
        } else {
            g.fill(bounds);
        }
    }
}
