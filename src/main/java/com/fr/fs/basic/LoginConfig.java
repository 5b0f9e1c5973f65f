package com.fr.fs.basic;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The sign-in settings: whether signed-in pages keep their session alive with a heartbeat. It is kept in fsconfig.xml as the {@code Login} tag.
 */
public class LoginConfig implements XMLable {

    public static final String XML_TAG = "Login";

    private boolean heartbeat = false;

    public boolean isHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(boolean heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only its own tag; any other child node leaves the flag as it was.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // A missing attribute gives false, the same as a new object, so the heartbeat stays
            // off.
            this.heartbeat = reader.getAttrAsBoolean("heartbeat", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("heartbeat", heartbeat);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy; with one boolean field the copy is independent.
        return super.clone();
    }
}
