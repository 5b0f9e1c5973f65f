package com.fr.chart.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * One attribute that a condition gives to the data series it matches, such as a colour or a line
 * style. It is written as {@code <tag><Attr .../></tag>}, the tag being its class's simple name.
 */
public abstract class DataSeriesCondition implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * The tag the attribute is written under.
     */
    public String getConditionType() {
        // Renaming a subclass changes the tag its saved attributes are stored under.
        return getClass().getSimpleName();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Called for each child element; only Attr carries the values.
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            readAttr(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(getConditionType());
        writer.startTAG("Attr");
        writeAttr(writer);
        // The first end closes Attr and the second closes the outer tag; the order must match the
        // two startTAGs.
        writer.end();
        writer.end();
    }

    /**
     * Reads the attributes of the Attr element.
     */
    protected abstract void readAttr(XMLableReader reader);

    /**
     * Writes the attributes of the Attr element.
     */
    protected abstract void writeAttr(XMLPrintWriter writer);

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int hashCode() {
        // All instances of one class share this hash, so it never contradicts an equals that
        // requires the same class.
        return getClass().hashCode();
    }

    /**
     * Writes a colour as its RGB value; a null colour writes nothing.
     */
    protected static void writeColor(XMLPrintWriter writer, String name, Color color) {
        if (color != null) {
            // getRGB includes alpha. For example opaque black is written as -16777216.
            writer.attr(name, color.getRGB());
        }
    }

    protected static Color readColor(XMLableReader reader, String name) {
        String value = reader.getAttrAsString(name, null);
        // parseInt accepts the negative values getRGB produces, and hasalpha true restores the
        // saved alpha. A non-number throws NumberFormatException.
        return value == null ? null : new Color(Integer.parseInt(value), true);
    }
}
