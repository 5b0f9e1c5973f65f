package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.StringWriter;

/**
 * Holds an object that writes and reads itself as XML, stored as that XML inside a
 * {@code Conf} element.
 */
public class XmlConf<T> extends Conf<T> {

    private static final String TAG = "Conf";

    public XmlConf(String property, T value, Class<T> type, String nameSpace) {
        super(property, value, type, nameSpace);
    }

    @Override
    public String encode() {
        if (value == null) {
            return null;
        }
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG(TAG);
        ((XMLWriter) value).writeXML(writer);
        writer.end();
        writer.flush();
        return out.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restore(String text) throws Exception {
        // A fresh instance from the type's no-argument constructor is filled from the XML, so the
        // type needs one and must be XMLReadable.
        T read = (T) getType().getDeclaredConstructor().newInstance();
        XMLableReader.createXMLableReader(text).readXMLObject((XMLReadable) read);
        // Assigned directly, not through set, so reading back does not store again.
        this.value = read;
    }
}
