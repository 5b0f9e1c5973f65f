package com.fr.write;

import com.fr.script.Calculator;
import com.fr.write.config.obsolete.DMLConfig;

import java.io.Serializable;

/**
 * A write of a report to a database: the named database connection and the statement
 * configuration that writes each row.
 */
public class DBManipulation implements Serializable {

    private String dbName;
    private DMLConfig dmlConfig;

    public DBManipulation() {
    }

    public DBManipulation(String dbName, DMLConfig dmlConfig) {
        this.dbName = dbName;
        this.dmlConfig = dmlConfig;
    }

    /**
     * The name of the database connection the write goes to.
     */
    public String getDBName(Calculator calculator) {
        // The calculator is not used; the name is fixed when the write is built.
        return dbName;
    }

    public DMLConfig getDmlConfig() {
        return dmlConfig;
    }
}
