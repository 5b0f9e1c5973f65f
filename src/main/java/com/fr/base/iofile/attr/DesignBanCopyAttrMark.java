package com.fr.base.iofile.attr;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Whether the designer may copy the content of a template.
 */
public class DesignBanCopyAttrMark implements IOFileAttrMark {

    public static final String XML_TAG = "DesignBanCopyAttrMark";

    /**
     * Also false when the element lacks the attribute.
     */
    private boolean banCopy = false;

    public DesignBanCopyAttrMark() {
    }

    public DesignBanCopyAttrMark(boolean banCopy) {
        this.banCopy = banCopy;
    }

    public boolean isBanCopy() {
        return banCopy;
    }

    public void setBanCopy(boolean banCopy) {
        this.banCopy = banCopy;
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only attribute events are read; at any other event the value stays as it was.
        if (reader.isAttr()) {
            banCopy = reader.getAttrAsBoolean("banCopy", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Read back under the same attribute name, so the two names must change together.
        writer.attr("banCopy", banCopy);
    }

    @Override
    public DesignBanCopyAttrMark clone() {
        // The only field is a boolean, so the shallow copy is a full copy.
        try {
            return (DesignBanCopyAttrMark) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
