package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * The colour of a series.
 */
public class AttrColor extends DataSeriesCondition {

    private static final long serialVersionUID = 1L;

    /**
     * Null means no colour set. It is saved as an absent attribute and read back as null.
     */
    private Color seriesColor;

    public AttrColor() {
    }

    public AttrColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }

    public Color getSeriesColor() {
        return seriesColor;
    }

    public void setSeriesColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }

    @Override
    protected void readAttr(XMLableReader reader) {
        seriesColor = readColor(reader, "seriesColor");
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        writeColor(writer, "seriesColor", seriesColor);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrColor && ComparatorUtils.equals(((AttrColor) obj).seriesColor, seriesColor);
    }
}
