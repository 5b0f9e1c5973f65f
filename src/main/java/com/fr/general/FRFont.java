package com.fr.general;

import java.awt.Color;
import java.awt.Font;

/**
 * A font with a foreground colour, as report styles and charts use it.
 */
public class FRFont extends Font {

    private static final long serialVersionUID = 1L;

    private final Color foreground;

    protected FRFont(String name, int style, float size, Color foreground) {
        // AWT Font takes a whole size, so the size is rounded for getSize, and pointSize keeps the
        // exact size: 9.5 gives getSize 10 and getSize2D 9.5.
        super(name, style, Math.round(size));
        this.pointSize = size;
        this.foreground = foreground;
    }

    /**
     * The default font: SimSun, plain, 9 points, black.
     */
    public static FRFont getInstance() {
        return getInstance("SimSun", Font.PLAIN, 9f);
    }

    public static FRFont getInstance(String name, int style, float size) {
        return new FRFont(name, style, size, Color.black);
    }

    public static FRFont getInstance(String name, int style, float size, Color foreground) {
        return new FRFont(name, style, size, foreground);
    }

    public Color getForeground() {
        return foreground;
    }

    /**
     * The same font at another size.
     */
    public FRFont applySize(float size) {
        return new FRFont(getName(), getStyle(), size, foreground);
    }

    public FRFont applyForeground(Color color) {
        // getSize2D keeps a fractional size that getSize would round.
        return new FRFont(getName(), getStyle(), getSize2D(), color);
    }

    @Override
    public boolean equals(Object obj) {
        // The foreground must match as well as the AWT font.
        return obj instanceof FRFont && super.equals(obj)
                && ComparatorUtils.equals(((FRFont) obj).foreground, foreground);
    }

    @Override
    public int hashCode() {
        // The foreground is left out of the hash, so fonts that differ only in colour share a
        // hash; equal fonts still hash alike.
        return super.hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        // Returns this same font, not a copy.
        return this;
    }
}
