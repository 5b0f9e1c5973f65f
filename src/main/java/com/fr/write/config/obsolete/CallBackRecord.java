package com.fr.write.config.obsolete;

import java.sql.Connection;
import java.util.Map;

/**
 * Records what a statement configuration wrote for a row.
 */
public interface CallBackRecord {

    Map getRecord();

    /**
     * The record of the row of the values written on the connection.
     */
    Map getRecord(Connection conn, Object[] values);

    void setDMLConfig(DMLConfig dmlConfig);

    /**
     * The recorder new configurations copy.
     */
    CallBackRecord getPrototype();
}
