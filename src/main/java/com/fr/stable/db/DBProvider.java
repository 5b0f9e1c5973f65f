package com.fr.stable.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Gives connections to the platform database.
 */
public interface DBProvider {

    /**
     * Each call may open a new connection, which the caller then owns.
     */
    Connection getConnection() throws SQLException;
}
