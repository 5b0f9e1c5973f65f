package com.fr.base;

import java.awt.Graphics;

/**
 * A cell value that paints itself into the cell's area.
 */
public abstract class AbstractPainter {

    /**
     * Paints into the area of the given size at the graphics' origin.
     *
     * @param hAlignment the cell's horizontal alignment
     */
    public abstract void paint(Graphics g, int width, int height, int hAlignment, Style style);
}
