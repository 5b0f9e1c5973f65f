package com.fr.base;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Helpers for drawing.
 */
public class GraphHelper {

    private GraphHelper() {
    }

    /**
     * Paints the image into the area (0, 0, width, height) by the layout: 1 tiled, 2 centred,
     * 3 stretched over the area, any other at the top left. The image is painted in the
     * specified size, or its own where that is -1. The alignments (hAlign, vAlign) are not used
     * by these layouts.
     */
    public static void paintImage(Graphics g, int width, int height, Image image, int layout, int hAlign, int vAlign,
                                  int specifiedWidth, int specifiedHeight) {
        if (image == null) {
            return;
        }
        // A specified size of -1 falls back to the image's own size, which is itself -1 while the
        // image is not loaded.
        int w = specifiedWidth == -1 ? image.getWidth(null) : specifiedWidth;
        int h = specifiedHeight == -1 ? image.getHeight(null) : specifiedHeight;
        if (layout == 3) {
            g.drawImage(image, 0, 0, width, height, null);
        } else if (layout == 2) {
            // An area 100 wide with an image 40 wide draws at x 30; a larger image gets a negative
            // offset.
            g.drawImage(image, (width - w) / 2, (height - h) / 2, w, h, null);
        } else if (layout == 1 && w > 0 && h > 0) {
            for (int x = 0; x < width; x += w) {
                for (int y = 0; y < height; y += h) {
                    g.drawImage(image, x, y, w, h, null);
                }
            }
        } else {
            g.drawImage(image, 0, 0, w, h, null);
        }
    }
}
