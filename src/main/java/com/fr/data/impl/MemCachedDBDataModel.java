package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query over a database connection, read at first use and then held in memory.
 */
public class MemCachedDBDataModel implements DataModel {

    private final Connection database;
    private final String sql;
    private String[] columnNames;
    private List<Object[]> rows;

    public MemCachedDBDataModel(Connection database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    private void load() throws TableDataException {
        // rows is set only after a full read, so a failed load leaves it null and the next call
        // runs the query again.
        if (rows != null) {
            return;
        }
        java.sql.Connection connection = null;
        Statement statement = null;
        try {
            connection = database.createConnection();
            statement = connection.createStatement();
            // The SQL runs as given, with no parameters bound.
            ResultSet rs = statement.executeQuery(sql);
            ResultSetMetaData meta = rs.getMetaData();
            String[] names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = meta.getColumnLabel(i + 1);
            }
            List<Object[]> read = new ArrayList<Object[]>();
            while (rs.next()) {
                Object[] row = new Object[names.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                read.add(row);
            }
            // Names and rows are set together, only when every row has been read.
            columnNames = names;
            rows = read;
        } catch (Exception e) {
            throw new TableDataException(e.getMessage(), e);
        } finally {
            // Closed whether or not the read succeeded.
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    @Override
    public int getColumnCount() throws TableDataException {
        load();
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) throws TableDataException {
        load();
        return columnNames[column];
    }

    @Override
    public int getRowCount() throws TableDataException {
        load();
        return rows.size();
    }

    @Override
    public Object getValueAt(int row, int column) throws TableDataException {
        load();
        return rows.get(row)[column];
    }
}
