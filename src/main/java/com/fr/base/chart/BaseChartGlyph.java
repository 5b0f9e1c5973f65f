package com.fr.base.chart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A chart laid out over its data, ready to draw.
 */
public interface BaseChartGlyph {

    void setUseChangeChart(boolean useChangeChart);

    void setUseDragRefresh(boolean useDragRefresh);

    /**
     * draw paints into these bounds, so set them first; toImage takes its size from its own
     * arguments.
     */
    void setBounds(Rectangle2D bounds);

    /**
     * Draws the chart into its bounds.
     */
    void draw(Graphics2D g, int resolution);

    /**
     * Draws the chart into a new image of the given size.
     */
    BufferedImage toImage(int width, int height, int resolution);
}
