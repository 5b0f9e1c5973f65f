package com.fr.base.mobile;

/**
 * How a report block fits a phone's screen in one direction.
 */
public enum MobileFitAttrState {
    /**
     * Follows the template's default.
     */
    DEFAULT(0),
    /**
     * Scales to the screen's width.
     */
    HORIZONTAL(1),
    /**
     * Scales to the screen's height.
     */
    VERTICAL(2),
    /**
     * Scales to the screen in both directions.
     */
    BIDIRECTIONAL(3),
    /**
     * Keeps its size.
     */
    NONE(4);

    /**
     * The number stored for the state, which parse maps back to the state.
     */
    private final int state;

    MobileFitAttrState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * The state of the number; an unknown number gives DEFAULT.
     */
    public static MobileFitAttrState parse(int state) {
        // Scans all five values. Unknown numbers, negatives included, fall back to DEFAULT rather
        // than failing.
        for (MobileFitAttrState value : values()) {
            if (value.state == state) {
                return value;
            }
        }
        return DEFAULT;
    }
}
