// Stand-in for the engine's rectangle in page units (page layout).
package com.fr.stable.unit;

import java.io.Serializable;

/**
 * A rectangle on the page, its corner and size in units.
 */
public class UnitRectangle implements Serializable {

    private final UNIT x;
    private final UNIT y;
    private final UNIT width;
    private final UNIT height;

    public UnitRectangle(UNIT x, UNIT y, UNIT width, UNIT height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public UNIT getX() {
        return x;
    }

    public UNIT getY() {
        return y;
    }

    public UNIT getWidth() {
        return width;
    }

    public UNIT getHeight() {
        return height;
    }

    /**
     * The rectangle in whole pixels at the resolution.
     */
    public java.awt.Rectangle toRectangle(int dpi) {
        return new java.awt.Rectangle(x.toPixI(dpi), y.toPixI(dpi), width.toPixI(dpi), height.toPixI(dpi));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnitRectangle && ((UnitRectangle) o).x.equals(x) && ((UnitRectangle) o).y.equals(y)
                && ((UnitRectangle) o).width.equals(width) && ((UnitRectangle) o).height.equals(height);
    }

    @Override
    public int hashCode() {
        return x.hashCode() * 31 + y.hashCode();
    }

    @Override
    public String toString() {
        return "UnitRectangle" + toRectangle(96);
    }
}
