// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.general.FRFont;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The table of the plot's values: a row per series, a column per category.
 */
public class DataSheetGlyph {

    private final PlotGlyph plotGlyph;
    private final FRFont font;

    public DataSheetGlyph(PlotGlyph plotGlyph, FRFont font) {
        this.plotGlyph = plotGlyph;
        this.font = font;
    }

    public void draw(Graphics2D g, Rectangle2D bounds) {
        if (plotGlyph == null) {
            return;
        }
        if (font != null) {
            g.setFont(font);
        }
        g.setColor(Color.darkGray);
        double columnWidth = bounds.getWidth() / Math.max(1, plotGlyph.getCategoryCount());
        for (int s = 0; s < plotGlyph.getSeriesSize(); s++) {
            DataSeries series = plotGlyph.getSeries(s);
            for (int j = 0; j < series.getDataPointCount(); j++) {
                DataPoint point = series.getDataPoint(j);
                g.drawString(point.isValueIsNull() ? "" : String.valueOf(point.getValue()),
                        (float) (bounds.getX() + point.getCategoryIndex() * columnWidth + 2), (float) (bounds.getY() + 12 * (s + 1)));
            }
        }
    }
}
