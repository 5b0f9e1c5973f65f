// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.general.FRFont;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The legend of a chart: an entry per series, stacked in a column.
 */
public class LegendGlyph {

    private final int position;
    private final FRFont font;
    private final List<LegendItem> items = new ArrayList<LegendItem>();

    public LegendGlyph(int position, FRFont font) {
        this.position = position;
        this.font = font;
    }

    public int getPosition() {
        return position;
    }

    public void addItem(LegendItem item) {
        items.add(item);
    }

    public LegendItem[] getItems() {
        return items.toArray(new LegendItem[0]);
    }

    public void draw(Graphics2D g, Rectangle2D bounds) {
        if (font != null) {
            g.setFont(font);
        }
        double y = bounds.getY() + 4;
        for (LegendItem item : items) {
            Rectangle2D marker = new Rectangle2D.Double(bounds.getX() + 4, y, 10, 10);
            item.getIcon().paint(g, marker);
            g.setColor(Color.darkGray);
            g.drawString(item.getLabel(), (float) (bounds.getX() + 18), (float) (y + 10));
            item.setBounds(new Rectangle2D.Double(bounds.getX(), y, bounds.getWidth(), 14));
            y += 16;
        }
    }
}
