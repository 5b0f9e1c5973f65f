package com.fr.chart.base;

/**
 * The kinds of the legacy chart plots.
 */
public enum ChartTypeValueCollection {
    COLUMN, LINE, BAR, PIE, AREA, XYSCATTER, BUBBLE, RADAR, STOCK, METER, RANGE, CUSTOM, GANTT, DONUT, MAP, GIS, FUNNEL
}
