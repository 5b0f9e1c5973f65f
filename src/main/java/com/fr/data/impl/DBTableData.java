package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

/**
 * A data set read by an SQL query over a database connection; the query may hold
 * {@code ${name}} marks for its parameters.
 */
public class DBTableData implements TableData {

    private Connection database;
    private String query;
    private ParameterProvider[] parameters = new ParameterProvider[0];

    public DBTableData() {
    }

    public DBTableData(Connection database, String query) {
        this.database = database;
        this.query = query;
    }

    public Connection getDatabase() {
        return database;
    }

    public void setDatabase(Connection database) {
        this.database = database;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setParameters(ParameterProvider[] parameters) {
        this.parameters = parameters;
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return parameters;
    }
}
