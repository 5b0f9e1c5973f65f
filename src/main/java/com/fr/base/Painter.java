package com.fr.base;

import java.awt.Graphics;

/**
 * A cell value that draws itself into the cell's area, such as a chart or a bar code.
 */
public interface Painter {

    /**
     * Draws the value into an area of the size in pixels at the resolution, in the cell's style.
     */
    void paint(Graphics g, int width, int height, int resolution, Style style);
}
