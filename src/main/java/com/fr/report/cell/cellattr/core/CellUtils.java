package com.fr.report.cell.cellattr.core;

import com.fr.base.Painter;
import com.fr.base.Style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Helpers over the values of cells.
 */
public class CellUtils {

    private CellUtils() {
    }

    /**
     * Draws the value into an image of the cell's size: a painter paints itself, an image is
     * stretched over the area, any other value is written as its text in the style's format.
     */
    public static Image value2Image(Object value, int resolution, Style style, int width, int height) {
        // At least 1 by 1, because BufferedImage takes no zero or negative size; drawing still
        // uses the given width and height.
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (value instanceof Painter) {
            ((Painter) value).paint(g, width, height, resolution, style);
        } else if (value instanceof Image) {
            g.drawImage((Image) value, 0, 0, width, height, null);
        } else {
            g.setColor(Color.BLACK);
            // The baseline is put at the font's ascent, so the text's top sits at the image's top
            // edge.
            g.drawString(Style.valueToText(value, style.getFormat()), 0, g.getFontMetrics().getAscent());
        }
        // Frees the graphics' resources; the image keeps what was drawn.
        g.dispose();
        return image;
    }
}
