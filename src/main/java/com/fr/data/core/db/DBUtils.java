package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * JDBC helpers.
 */
public class DBUtils {

    private DBUtils() {
    }

    /**
     * Closes the connection, if any; a failure is logged.
     */
    public static void closeConnection(Connection connection) {
        // A null connection is skipped; a failure is logged, not thrown, so this can run in
        // finally without hiding an earlier exception.
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Rolls back the connection's transaction, logging a failure.
     */
    public static void rollback(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.rollback();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeStatement(Statement statement) {
        // Same rules as closeConnection: null skipped, failure logged, never thrown.
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        try {
            resultSet.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The names of the columns the query returns; none when it fails.
     */
    public static String[] checkInColumnNames(Connection connection, Dialect dialect, String sql) {
        PreparedStatement ps = null;
        try {
            // Names come from the prepared statement's metadata, without running the query.
            ps = connection.prepareStatement(sql);
            ResultSetMetaData meta = ps.getMetaData();
            String[] names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                // JDBC columns count from 1; the label is the alias where the query gives one.
                names[i] = meta.getColumnLabel(i + 1);
            }
            return names;
        } catch (SQLException e) {
            // A failure is logged and gives an empty array, never an exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new String[0];
        } finally {
            // Closed whether the metadata was read or not.
            closeStatement(ps);
        }
    }

    /**
     * Binds the value of a column to the parameter, converted by the driver to the column's SQL
     * type. A null or empty value takes the column's default value; with none, the parameter is
     * set to SQL NULL.
     */
    public static void applyColumnTypeValue(Dialect dialect, Connection connection,
                                            Table table, String columnName, Object defaultValue,
                                            PreparedStatement ps, int index, int sqlType, Object value) throws SQLException {
        // A null or empty value falls back to the column's default.
        if (value == null || "".equals(value)) {
            value = defaultValue;
        }
        // An empty string that remains goes as NULL except to VARCHAR and CHAR columns, which take
        // it as empty text; an OTHER column gets a VARCHAR null.
        if (value == null || ("".equals(value) && sqlType != Types.VARCHAR && sqlType != Types.CHAR)) {
            ps.setNull(index, sqlType == Types.OTHER ? Types.VARCHAR : sqlType);
        } else if (sqlType == Types.OTHER) {
            // For OTHER the driver picks the SQL type from the value's Java class.
            ps.setObject(index, value);
        } else {
            ps.setObject(index, value, sqlType);
        }
    }
}
