// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.chart.base.TextAttr;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The title of a chart, centred along its top.
 */
public class TitleGlyph {

    private final String text;
    private final TextAttr textAttr;

    public TitleGlyph() {
        this("", null, null);
    }

    public TitleGlyph(String text, TextAttr textAttr, GeneralInfo info) {
        this.text = text == null ? "" : text;
        this.textAttr = textAttr;
    }

    public String getText() {
        return text;
    }

    public void draw(Graphics2D g, Rectangle2D bounds) {
        if (text.length() == 0) {
            return;
        }
        if (textAttr != null && textAttr.getFRFont() != null) {
            g.setFont(textAttr.getFRFont().applySize(Math.max(12, textAttr.getFRFont().getSize2D())));
        }
        g.setColor(Color.black);
        int width = g.getFontMetrics().stringWidth(text);
        g.drawString(text, (float) (bounds.getCenterX() - width / 2.0), (float) (bounds.getY() + g.getFontMetrics().getAscent()));
    }
}
