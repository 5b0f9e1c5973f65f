package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * The border of a series' shapes: a line style (0 for none) and a colour.
 */
public class AttrBorder extends DataSeriesCondition {

    private static final long serialVersionUID = 1L;

    private int borderStyle = 0;
    private Color borderColor = Color.black;

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * A missing colour reads back as null, not the black default, because readColor and writeColor
     * both treat absence as null.
     */
    @Override
    protected void readAttr(XMLableReader reader) {
        borderStyle = reader.getAttrAsInt("borderStyle", 0);
        borderColor = readColor(reader, "borderColor");
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        writer.attr("borderStyle", borderStyle);
        writeColor(writer, "borderColor", borderColor);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrBorder && ((AttrBorder) obj).borderStyle == borderStyle
                && ComparatorUtils.equals(((AttrBorder) obj).borderColor, borderColor);
    }
}
