package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * The frame of a chart part: its border style (0 for none) and colour, its background colour and
 * opacity.
 */
public class GeneralInfo implements XMLable {

    private static final long serialVersionUID = 1L;

    private int borderStyle = 0;
    private Color borderColor = Color.black;
    private Color background;
    private float alpha = 1.0f;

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

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "GI".equals(reader.getTagName())) {
            // A missing borderStyle reads as 0 (no border), and a missing alpha as 1.0 (opaque).
            borderStyle = reader.getAttrAsInt("borderStyle", 0);
            String color = reader.getAttrAsString("borderColor", null);
            // Colours are kept as the signed ARGB int from getRGB, and the second argument keeps
            // their alpha. Opaque white is stored as "-1". A missing attribute gives null, not the
            // black default.
            borderColor = color == null ? null : new Color(Integer.parseInt(color), true);
            String back = reader.getAttrAsString("background", null);
            background = back == null ? null : new Color(Integer.parseInt(back), true);
            alpha = reader.getAttrAsFloat("alpha", 1.0f);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("GI").attr("borderStyle", borderStyle);
        // A null colour writes no attribute, which reads back as null.
        if (borderColor != null) {
            writer.attr("borderColor", borderColor.getRGB());
        }
        if (background != null) {
            writer.attr("background", background.getRGB());
        }
        writer.attr("alpha", alpha).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough here: the fields are primitives or Colors, which cannot be
        // changed after they are made.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GeneralInfo && ((GeneralInfo) obj).borderStyle == borderStyle
                && ComparatorUtils.equals(((GeneralInfo) obj).borderColor, borderColor)
                && ComparatorUtils.equals(((GeneralInfo) obj).background, background)
                && ((GeneralInfo) obj).alpha == alpha;
    }

    @Override
    public int hashCode() {
        // Objects that are equal share a border style, so hashing on it alone is consistent with
        // equals.
        return borderStyle;
    }
}
