package com.fr.base.iofile.attr;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The id that identifies a template across renames and copies.
 */
public class TemplateIdAttrMark implements IOFileAttrMark {

    /**
     * Files hold this exact tag, so changing it would stop existing ids from being read.
     */
    public static final String XML_TAG = "TemplateIdAttMark";

    /**
     * Empty until set, and null only when set to null.
     */
    private String templateId = "";

    public TemplateIdAttrMark() {
    }

    public TemplateIdAttrMark(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute is "TemplateId" with a capital T. When it is absent, the id becomes
            // empty.
            templateId = reader.getAttrAsString("TemplateId", "");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Written under the same name that readXML reads.
        writer.attr("TemplateId", templateId);
    }

    @Override
    public TemplateIdAttrMark clone() {
        try {
            // A shallow copy suffices, since the id is an immutable String.
            return (TemplateIdAttrMark) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
