package com.fr.plugin.chart.custom.type;

/**
 * The kinds of sub-plot a combined chart holds, each with the type text its XML keeps.
 */
public enum CustomPlotType {
    /**
     * CustomChartData combines the sub-plots in this order, so it sets the order of categories and
     * series.
     */
    COLUMN("column"),
    LINE("line"),
    AREA("area");

    private final String type;

    CustomPlotType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The kind of the type text; COLUMN for an unknown text.
     */
    public static CustomPlotType parse(String type) {
        for (CustomPlotType plotType : values()) {
            // Matched exactly and case-sensitively; a null text also ends in COLUMN.
            if (plotType.type.equals(type)) {
                return plotType;
            }
        }
        return COLUMN;
    }
}
