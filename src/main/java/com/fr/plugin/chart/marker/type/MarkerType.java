package com.fr.plugin.chart.marker.type;

/**
 * The marker shapes of the charts' points; the hollow ones are drawn as outlines.
 */
public enum MarkerType {
    /**
     * Every shape but MARKER_NULL and MARKER_STAR comes as a filled and a hollow pair.
     */
    MARKER_NULL,
    MARKER_CIRCLE,
    MARKER_CIRCLE_HOLLOW,
    MARKER_DIAMOND,
    MARKER_DIAMOND_HOLLOW,
    MARKER_SQUARE,
    MARKER_SQUARE_HOLLOW,
    MARKER_TRIANGLE,
    MARKER_TRIANGLE_HOLLOW,
    MARKER_STAR
}
