package com.fr.base.background;

import com.fr.general.Background;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * A background of one colour.
 */
public class ColorBackground extends Background {

    private Color color;

    public ColorBackground() {
        this(Color.WHITE);
    }

    private ColorBackground(Color color) {
        this.color = color;
    }

    public static ColorBackground getInstance(Color color) {
        return new ColorBackground(color);
    }

    public Color getColor() {
        return color;
    }

    @Override
    public void paint(Graphics g, Shape shape) {
        // The previous colour is restored after filling so later painting on the same Graphics is
        // unaffected.
        Color old = g.getColor();
        g.setColor(color);
        ((Graphics2D) g).fill(shape);
        g.setColor(old);
    }

    /**
     * {"type":"ColorBackground","color":"rgba(r,g,b,a)"}, alpha from 0 to 1.
     */
    @Override
    public JSONObject toJSONObject(Repository repo) {
        // Alpha 255 gives 1.0 and 128 about 0.502, as CSS rgba expects.
        return new JSONObject().put("type", "ColorBackground").put("color", "rgba(" + color.getRed() + "," + color.getGreen()
                + "," + color.getBlue() + "," + (color.getAlpha() / 255.0) + ")");
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute is a packed ARGB int and true keeps its alpha; a missing attribute
            // reads as opaque white.
            color = new Color(reader.getAttrAsInt("color", Color.WHITE.getRGB()), true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Written with getRGB, so alpha survives a round trip through readXML.
        writer.attr("color", color.getRGB());
    }

    @Override
    public boolean equals(Object o) {
        // Colours compare by their ARGB value, alpha included.
        return o instanceof ColorBackground && ((ColorBackground) o).color.equals(color);
    }

    @Override
    public int hashCode() {
        return color.hashCode();
    }
}
