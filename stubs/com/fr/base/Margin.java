// Stand-in for the engine's page margin (page layout).
package com.fr.base;

import com.fr.stable.unit.UNIT;

import java.io.Serializable;

/**
 * The margins of a page: top, left, bottom, right.
 */
public class Margin implements Serializable, Cloneable {

    private final UNIT top;
    private final UNIT left;
    private final UNIT bottom;
    private final UNIT right;

    /**
     * Margins of 0.27 inch above and below and 0.75 inch at the sides.
     */
    public Margin() {
        this(UNIT.pt(19.44), UNIT.pt(54), UNIT.pt(19.44), UNIT.pt(54));
    }

    public Margin(UNIT top, UNIT left, UNIT bottom, UNIT right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public UNIT getTop() {
        return top;
    }

    public UNIT getLeft() {
        return left;
    }

    public UNIT getBottom() {
        return bottom;
    }

    public UNIT getRight() {
        return right;
    }
}
