package com.fr.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The font, alignment and rotation of a chart text.
 */
public class TextAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "TextAttr";

    /**
     * A fresh text gets the default font, no alignment value other than 0 and no rotation.
     */
    private FRFont frFont = FRFont.getInstance();
    private int alignText = 0;
    private int rotation = 0;

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public int getAlignText() {
        return alignText;
    }

    public void setAlignText(int alignText) {
        this.alignText = alignText;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Called once per child element: Attr holds alignment and rotation, and FRFont holds the
        // font. Other children leave the fields as they are.
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            alignText = reader.getAttrAsInt("alignText", 0);
            rotation = reader.getAttrAsInt("rotation", 0);
        } else if (reader.isChildNode() && "FRFont".equals(reader.getTagName())) {
            frFont = BaseXMLUtils.readFRFont(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Attr is written before the font, inside the TextAttr element; the reader accepts either
        // order.
        writer.startTAG("Attr").attr("alignText", alignText).attr("rotation", rotation).end();
        BaseXMLUtils.writeFRFont(writer, frFont);
        writer.end();
    }

    /**
     * A shallow copy, so the clone and the original share the same FRFont object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TextAttr && ((TextAttr) obj).alignText == alignText
                && ((TextAttr) obj).rotation == rotation
                && ComparatorUtils.equals(((TextAttr) obj).frFont, frFont);
    }

    /**
     * Rotation is also compared in equals, so equal texts share a hash.
     */
    @Override
    public int hashCode() {
        return rotation;
    }
}
