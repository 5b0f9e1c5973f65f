package com.fr.stable;

import java.awt.image.BufferedImage;

/**
 * Helpers for drawing images.
 */
public class CoreGraphHelper {

    /**
     * A new image of the size and type; sides under one pixel are made one pixel.
     */
    public static BufferedImage createBufferedImage(int width, int height, int imageType) {
        // BufferedImage refuses sides of zero or below, so each side is at least 1.
        return new BufferedImage(Math.max(width, 1), Math.max(height, 1), imageType);
    }
}
