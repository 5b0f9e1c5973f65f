package com.fr.plugin.chart.custom.type;

/**
 * The templates of the combined van chart.
 */
public enum CustomStyle {
    /**
     * Stored by name in the charts' XML, so a renamed constant no longer reads.
     */
    COMMON_COLUMN_LINE, COMMON_COLUMN_AREA, STACK_COLUMN_LINE, CUSTOM
}
