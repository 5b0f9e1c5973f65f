package com.fr.fs.basic;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How the platform adapts to its database: the database type it was last set up for. It is kept in fsconfig.xml as the {@code DatabaseAdapterAttr} tag.
 */
public class DatabaseAdapterAttr implements XMLable {

    public static final String XML_TAG = "DatabaseAdapterAttr";

    private String databaseType = "";

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only its own tag; any other child node leaves the value as it was.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // A missing attribute gives the same default as the field.
            this.databaseType = reader.getAttrAsString("databaseType", "");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("databaseType", databaseType);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy; the only field is an immutable String, so the copy shares nothing
        // that can change.
        return super.clone();
    }
}
