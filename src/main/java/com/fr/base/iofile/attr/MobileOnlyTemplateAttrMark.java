package com.fr.base.iofile.attr;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Whether a template is meant for mobile terminals only.
 */
public class MobileOnlyTemplateAttrMark implements IOFileAttrMark {

    public static final String XML_TAG = "MobileOnlyTemplateAttrMark";

    /**
     * Also false when a read element lacks the attribute.
     */
    private boolean mobileOnly = false;

    public MobileOnlyTemplateAttrMark() {
    }

    public MobileOnlyTemplateAttrMark(boolean mobileOnly) {
        this.mobileOnly = mobileOnly;
    }

    public boolean isMobileOnly() {
        return mobileOnly;
    }

    public void setMobileOnly(boolean mobileOnly) {
        this.mobileOnly = mobileOnly;
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only attribute events are read; at any other reader event the value is left unchanged.
        if (reader.isAttr()) {
            mobileOnly = reader.getAttrAsBoolean("mobileOnly", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The attribute name must match the one readXML reads.
        writer.attr("mobileOnly", mobileOnly);
    }

    @Override
    public MobileOnlyTemplateAttrMark clone() {
        try {
            // A shallow copy is a full one here, since the only field is a boolean.
            return (MobileOnlyTemplateAttrMark) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
