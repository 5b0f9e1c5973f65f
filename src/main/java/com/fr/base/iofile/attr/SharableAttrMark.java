package com.fr.base.iofile.attr;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Whether a template may be shared as a component.
 */
public class SharableAttrMark implements IOFileAttrMark {

    public static final String XML_TAG = "SharableAttrMark";

    /**
     * Also false when a read element lacks the attribute.
     */
    private boolean shared = false;

    public SharableAttrMark() {
    }

    public SharableAttrMark(boolean shared) {
        this.shared = shared;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only attribute events are read; at any other event the flag stays as it was.
        if (reader.isAttr()) {
            shared = reader.getAttrAsBoolean("shared", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The attribute name must match the one readXML reads.
        writer.attr("shared", shared);
    }

    @Override
    public SharableAttrMark clone() {
        try {
            // The only field is a boolean, so the shallow copy is complete.
            return (SharableAttrMark) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
