package com.fr.stable.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The platform database, reached over JDBC at the URL it is created with.
 */
public class DBContext implements DBProvider {

    private final String url;
    private final String user;
    private final String password;

    public DBContext(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Each call opens a new connection, which the caller must close. A driver for the URL must
        // be loadable.
        return DriverManager.getConnection(url, user, password);
    }
}
