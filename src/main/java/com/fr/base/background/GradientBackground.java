package com.fr.base.background;

import com.fr.general.Background;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A background that runs from a start colour to an end colour, left to right (direction 0) or
 * top to bottom (any other direction).
 */
public class GradientBackground extends Background {

    private Color startColor;
    private Color endColor;
    private int direction;

    public GradientBackground() {
        // Same colours and direction that readXML falls back to for missing attributes.
        this(Color.WHITE, Color.BLACK, 0);
    }

    public GradientBackground(Color startColor, Color endColor, int direction) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.direction = direction;
    }

    public Color getStartColor() {
        return startColor;
    }

    public Color getEndColor() {
        return endColor;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public void paint(Graphics g, Shape shape) {
        // Throws ClassCastException for a Graphics that is not a Graphics2D.
        Graphics2D g2d = (Graphics2D) g;
        Rectangle bounds = shape.getBounds();
        // Restored at the end so later drawing on g does not keep the gradient.
        Paint old = g2d.getPaint();
        // For bounds (10, 20, 100, 50), direction 0 ends at (110, 20) and any other direction ends
        // at (10, 70).
        g2d.setPaint(new GradientPaint(bounds.x, bounds.y, startColor,
                direction == 0 ? bounds.x + bounds.width : bounds.x, direction == 0 ? bounds.y : bounds.y + bounds.height, endColor));
        g2d.fill(shape);
        g2d.setPaint(old);
    }

    /**
     * {"type":"GradientBackground","startColor":rgb,"endColor":rgb,"direction":n}, colours as
     * ARGB numbers.
     */
    @Override
    public JSONObject toJSONObject(Repository repo) {
        return new JSONObject().put("type", "GradientBackground").put("startColor", startColor.getRGB())
                .put("endColor", endColor.getRGB()).put("direction", direction);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Acts only on attributes; otherwise the current values stay.
        if (reader.isAttr()) {
            // The true flag keeps the alpha byte that getRGB wrote, so transparent colours survive
            // a round trip.
            startColor = new Color(reader.getAttrAsInt("startColor", Color.WHITE.getRGB()), true);
            endColor = new Color(reader.getAttrAsInt("endColor", Color.BLACK.getRGB()), true);
            direction = reader.getAttrAsInt("direction", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("startColor", startColor.getRGB()).attr("endColor", endColor.getRGB()).attr("direction", direction);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GradientBackground && ((GradientBackground) o).startColor.equals(startColor)
                && ((GradientBackground) o).endColor.equals(endColor) && ((GradientBackground) o).direction == direction;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so equal backgrounds hash alike.
        return startColor.hashCode() * 31 + endColor.hashCode() + direction;
    }
}
