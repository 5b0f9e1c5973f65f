// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.stable.html.Tag;

import java.awt.geom.Rectangle2D;

/**
 * One entry of a legend: a series' name and marker.
 */
public class LegendItem {

    private final String label;
    private final LineMarkerIcon icon;
    private Rectangle2D bounds;

    public LegendItem(String label, LineMarkerIcon icon) {
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public LineMarkerIcon getIcon() {
        return icon;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    /**
     * The area of an image map over the entry.
     */
    public Tag getImageMapAreaTag(ChartGlyph chartGlyph) {
        Rectangle2D r = bounds == null ? new Rectangle2D.Double() : bounds;
        return new Tag("area").attr("shape", "rect")
                .attr("coords", (int) r.getX() + "," + (int) r.getY() + "," + (int) r.getMaxX() + "," + (int) r.getMaxY())
                .attr("title", label);
    }
}
