// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

/**
 * A point of a funnel, whose share is of the level above it.
 */
public class DataPoint4Funnel extends DataPoint {
}
