package com.fr.data.impl;

/**
 * A database connection setting that opens JDBC connections.
 */
public interface Connection {

    /**
     * Opens a new JDBC connection; the caller closes it.
     */
    java.sql.Connection createConnection() throws Exception;

    /**
     * The charset the database stores text in, or null when no conversion is set.
     */
    default String getOriginalCharsetName() {
        // Implementations that set no conversion keep this null default, and text passes as it is.
        return null;
    }

    /**
     * The charset text is converted to for the database, or null when no conversion is set.
     */
    default String getNewCharsetName() {
        return null;
    }
}
