package com.fr.data.impl;

/**
 * A database connection setting that opens JDBC connections.
 */
public interface Connection {

    /**
     * Opens a new JDBC connection; the caller closes it.
     */
    java.sql.Connection createConnection() throws Exception;
}
