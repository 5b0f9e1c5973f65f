package com.fr.base.print;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The template attribute that carries the template's print settings.
 */
public class PrintSettingsAttrMark implements IOFileAttrMark {

    public static final String XML_TAG = "PrintSettings";

    private PrintSettingsAttrData data;

    public PrintSettingsAttrMark() {
        // A fresh data object for each mark, so marks never share settings.
        this(new PrintSettingsAttrData());
    }

    public PrintSettingsAttrMark(PrintSettingsAttrData data) {
        this.data = data;
    }

    public PrintSettingsAttrData getData() {
        return data;
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reading fills the existing data object in place and never replaces it.
        data.readXML(reader);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        data.writeXML(writer);
    }

    @Override
    public PrintSettingsAttrMark clone() {
        try {
            PrintSettingsAttrMark clone = (PrintSettingsAttrMark) super.clone();
            // The data is copied too, so changing the clone's settings leaves the original alone.
            clone.data = data.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
