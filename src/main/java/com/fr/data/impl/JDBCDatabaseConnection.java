package com.fr.data.impl;

import java.sql.DriverManager;

/**
 * A connection setting given by JDBC driver, URL, user and password.
 */
public class JDBCDatabaseConnection implements Connection {

    private final String driver;
    private final String url;
    private final String user;
    private final String password;

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        Class.forName(driver);
        return DriverManager.getConnection(url, user, password);
    }
}
