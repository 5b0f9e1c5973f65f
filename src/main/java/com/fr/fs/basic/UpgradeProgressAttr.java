package com.fr.fs.basic;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How far an upgrade of the platform's stored data has gone: the last step done. It is kept in fsconfig.xml as the {@code UpgradeProgressAttr} tag.
 */
public class UpgradeProgressAttr implements XMLable {

    public static final String XML_TAG = "UpgradeProgressAttr";

    private int step = 0;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // A missing attribute gives 0, the same as a new object.
            this.step = reader.getAttrAsInt("step", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("step", step);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy; with a single int the copy is independent.
        return super.clone();
    }
}
