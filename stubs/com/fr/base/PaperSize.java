// Stand-in for the engine's paper size (page layout).
package com.fr.base;

import com.fr.stable.unit.UNIT;

import java.io.Serializable;

/**
 * The width and height of a paper.
 */
public class PaperSize implements Serializable, Cloneable {

    public static final PaperSize PAPERSIZE_A4 = new PaperSize(UNIT.pt(595), UNIT.pt(842));
    public static final PaperSize PAPERSIZE_A3 = new PaperSize(UNIT.pt(842), UNIT.pt(1191));
    public static final PaperSize PAPERSIZE_LETTER = new PaperSize(UNIT.pt(612), UNIT.pt(792));

    private final UNIT width;
    private final UNIT height;

    public PaperSize(UNIT width, UNIT height) {
        this.width = width;
        this.height = height;
    }

    public UNIT getWidth() {
        return width;
    }

    public UNIT getHeight() {
        return height;
    }

    /**
     * The same paper turned sideways.
     */
    public PaperSize rotate() {
        return new PaperSize(height, width);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PaperSize && ((PaperSize) o).width.equals(width) && ((PaperSize) o).height.equals(height);
    }

    @Override
    public int hashCode() {
        return width.hashCode() * 31 + height.hashCode();
    }
}
