package com.fr.report.restriction;

/**
 * Limits the number of cells of a report. The limit comes from the setting
 * {@code fr.report.maxCellCount}; a negative limit (the default) lets every count pass.
 */
public class CellCountRestriction {

    /**
     * Read once, when the instance is made. Changing the setting later does not affect this
     * instance.
     */
    private final long max = Long.getLong("fr.report.maxCellCount", -1L);

    /**
     * Whether a report with this many cells stays within the limit.
     */
    public boolean allow(long cellCount) {
        return max < 0 || cellCount <= max;
    }
}
