package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * The older form of a series line: its colour and style together.
 */
public class AttrLine extends DataSeriesCondition {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; saved as an absent attribute and read back as null.
     */
    private Color seriesLineColor;
    private int seriesLineStyle = 1;

    public Color getSeriesLineColor() {
        return seriesLineColor;
    }

    public void setSeriesLineColor(Color seriesLineColor) {
        this.seriesLineColor = seriesLineColor;
    }

    public int getSeriesLineStyle() {
        return seriesLineStyle;
    }

    public void setSeriesLineStyle(int seriesLineStyle) {
        this.seriesLineStyle = seriesLineStyle;
    }

    @Override
    protected void readAttr(XMLableReader reader) {
        // Stored as "lineColor"/"lineStyle", not the field names. AttrLineStyle also uses
        // "lineStyle", but under its own tag.
        seriesLineColor = readColor(reader, "lineColor");
        seriesLineStyle = reader.getAttrAsInt("lineStyle", 1);
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        writeColor(writer, "lineColor", seriesLineColor);
        writer.attr("lineStyle", seriesLineStyle);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrLine && ((AttrLine) obj).seriesLineStyle == seriesLineStyle
                && ComparatorUtils.equals(((AttrLine) obj).seriesLineColor, seriesLineColor);
    }
}
