package com.fr.fs.basic;

import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The theme of the platform's pages, known by its name. It is kept in fsconfig.xml as the {@code fstheme} tag.
 */
public class Theme implements XMLable {

    public static final String XML_TAG = "fstheme";

    private String name = "default";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Theme() {
    }

    /**
     * The name is stored as given, null included; nothing here falls back to "default".
     */
    public Theme(String name) {
        this.name = name;
    }

    /**
     * The theme as the portal page reads it.
     */
    public JSONObject createJSONObject() {
        return JSONObject.create().put("name", name);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only its own tag; any other child node leaves the name as it was.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // A missing attribute gives "default", the same as the field's default.
            this.name = reader.getAttrAsString("name", "default");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("name", name);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
