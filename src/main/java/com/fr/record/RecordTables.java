package com.fr.record;

import com.fr.decision.log.ExecuteMessage;
import com.fr.intelli.record.MetricRegistry;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The tables of the record modules.
 */
public class RecordTables {

    /**
     * Every class listed here gets its table; a new record class must be added here.
     */
    private static final Class<?>[] RECORDS = {ExecuteMessage.class};

    /**
     * Makes the record tables the database lacks.
     */
    public void generatorModuleTables(Connection connection) throws SQLException {
        for (Class<?> record : RECORDS) {
            MetricRegistry.getMetric().createTable(connection, record);
        }
    }
}
