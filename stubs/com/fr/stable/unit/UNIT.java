// Stand-in for the report engine's length unit (page layout); holds a length in fine units.
package com.fr.stable.unit;

import java.io.Serializable;

/**
 * A length on the page, held in fine units (1,828,800 to the inch, so that points and pixels at
 * 72 and 96 dpi are whole numbers).
 */
public class UNIT implements Comparable<UNIT>, Serializable {

    public static final long FU_PER_INCH = 1828800L;
    public static final UNIT ZERO = new UNIT(0);

    private final long fu;

    public UNIT(long fu) {
        this.fu = fu;
    }

    /**
     * The length of the given number of points (1/72 inch).
     */
    public static UNIT pt(double points) {
        return new UNIT(Math.round(points * FU_PER_INCH / 72));
    }

    public long toFU() {
        return fu;
    }

    /**
     * The length in whole pixels at the given resolution, rounded down.
     */
    public int toPixI(int dpi) {
        return (int) (fu * dpi / FU_PER_INCH);
    }

    public boolean equal_zero() {
        return fu == 0;
    }

    public FU add(UNIT other) {
        return FU.getInstance(fu + other.fu);
    }

    public FU subtract(UNIT other) {
        return FU.getInstance(fu - other.fu);
    }

    /**
     * The length in pixels at the given resolution.
     */
    public double toPixD(int dpi) {
        return (double) fu * dpi / FU_PER_INCH;
    }

    @Override
    public int compareTo(UNIT o) {
        return Long.compare(fu, o.fu);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UNIT && ((UNIT) o).fu == fu;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(fu);
    }
}
