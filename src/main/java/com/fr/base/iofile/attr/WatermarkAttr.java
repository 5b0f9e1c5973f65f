package com.fr.base.iofile.attr;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The watermark text shown over a template's pages.
 */
public class WatermarkAttr implements IOFileAttrMark {

    public static final String XML_TAG = "WatermarkAttr";

    /**
     * Empty until set or read.
     */
    private String text = "";

    public WatermarkAttr() {
    }

    public WatermarkAttr(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only attribute events are read. An absent attribute gives empty text.
        if (reader.isAttr()) {
            text = reader.getAttrAsString("text", "");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Written under the same name that readXML reads.
        writer.attr("text", text);
    }

    @Override
    public WatermarkAttr clone() {
        try {
            // A shallow copy suffices, since the text is an immutable String.
            return (WatermarkAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
