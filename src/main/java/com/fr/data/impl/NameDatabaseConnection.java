package com.fr.data.impl;

import com.fr.file.DatasourceManager;

/**
 * A connection setting that refers by name to one of the server's connections.
 */
public class NameDatabaseConnection implements Connection {

    private final String name;

    public NameDatabaseConnection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        Connection connection = DatasourceManager.getProviderInstance().getConnection(name);
        if (connection == null) {
            throw new Exception("No connection named " + name);
        }
        return connection.createConnection();
    }
}
