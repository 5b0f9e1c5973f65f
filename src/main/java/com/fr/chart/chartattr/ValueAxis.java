package com.fr.chart.chartattr;

import com.fr.chart.chartglyph.RangeAxisGlyph;

/**
 * The axis of the values of a plot, along the left by default.
 */
public class ValueAxis extends Axis {

    private static final long serialVersionUID = 1L;

    public ValueAxis() {
        setPosition(2);
        setMainGridStyle(1);
    }

    /**
     * The glyph of the axis as a range plot draws it.
     */
    public RangeAxisGlyph createRangeAxisGlyph() {
        return new RangeAxisGlyph(this);
    }
}
