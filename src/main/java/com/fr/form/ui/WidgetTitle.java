package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The title shown above a widget: its text (a formula when it starts with "=") and its
 * horizontal position (the javax.swing.SwingConstants values, left by default).
 */
public class WidgetTitle implements XMLable {

    public static final String XML_TAG = "WidgetTitle";

    private Object textObject = "";
    /**
     * 2 is SwingConstants.LEFT. readXML falls back to the same value when the attribute is absent.
     */
    private int position = 2;

    public Object getTextObject() {
        return textObject;
    }

    public void setTextObject(Object textObject) {
        this.textObject = textObject;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public JSONObject createJSONConfig() {
        // A null text is sent as "". Any other text object, formula or not, is sent as its string.
        return new JSONObject().put("text", textObject == null ? "" : textObject.toString()).put("position", position);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Position comes from the attributes, and the text from the child "O" element.
            position = reader.getAttrAsInt("position", 2);
        } else if ("O".equals(reader.getTagName())) {
            String text = reader.getElementValue();
            // An empty element reads as "", so the text is never null after reading.
            textObject = text == null ? "" : text;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("position", position);
        // A null text is written as empty and reads back as "".
        writer.startTAG("O").textNode(textObject == null ? "" : textObject.toString()).end();
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WidgetTitle && ((WidgetTitle) o).position == position
                && ComparatorUtils.equals(((WidgetTitle) o).textObject, textObject);
    }

    @Override
    public int hashCode() {
        // Only position is hashed, so titles that are equal by equals still hash alike.
        return position;
    }
}
