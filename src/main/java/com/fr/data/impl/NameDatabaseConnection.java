package com.fr.data.impl;

import com.fr.file.DatasourceManager;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A connection setting that refers by name to one of the server's connections. Its XML holds the
 * name as an attribute of its own element.
 */
public class NameDatabaseConnection implements Connection, XMLable {

    private String name;

    public NameDatabaseConnection() {
    }

    public NameDatabaseConnection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        // The connection is looked up by name each time one is opened, so a change to the server's
        // connection of that name applies from the next call.
        Connection connection = DatasourceManager.getProviderInstance().getConnection(name);
        if (connection == null) {
            // An unknown name fails only when a connection is opened, not when the name is set.
            throw new Exception("No connection named " + name);
        }
        return connection.createConnection();
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            name = reader.getAttrAsString("name", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("name", name);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
