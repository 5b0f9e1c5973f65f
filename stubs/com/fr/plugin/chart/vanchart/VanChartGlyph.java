// Stand-in for the chart glyph rendering engine: the glyph of a van chart, as plain as its callers need.
package com.fr.plugin.chart.vanchart;

import com.fr.chart.chartglyph.ChartGlyph;

/**
 * A van chart laid out over its data; it draws and describes itself as the chart glyph does,
 * and is exported as an image by its export processor.
 */
public class VanChartGlyph extends ChartGlyph {
}
