package com.fr.stable;

import java.io.Serializable;

/**
 * A range of row or column indexes, from {@code from} up to, not including, {@code to}.
 */
public class FT implements Serializable {

    private final int from;
    private final int to;

    /**
     * From is not compared with to here.
     */
    public FT(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FT && ((FT) o).from == from && ((FT) o).to == to;
    }

    @Override
    public int hashCode() {
        return from * 31 + to;
    }

    @Override
    public String toString() {
        // Half-open: "[2,5)" covers indexes 2, 3 and 4.
        return "[" + from + "," + to + ")";
    }
}
