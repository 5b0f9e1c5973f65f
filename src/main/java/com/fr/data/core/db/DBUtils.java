package com.fr.data.core.db;

import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;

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

    public static void closeStatement(java.sql.Statement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeResultSet(java.sql.ResultSet resultSet) {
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
    public static String[] checkInColumnNames(Connection connection, com.fr.data.core.db.dialect.Dialect dialect, String sql) {
        java.sql.PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            java.sql.ResultSetMetaData meta = ps.getMetaData();
            String[] names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = meta.getColumnLabel(i + 1);
            }
            return names;
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new String[0];
        } finally {
            closeStatement(ps);
        }
    }

    /**
     * Binds the value of a column to the parameter, converted by the driver to the column's SQL
     * type. A null or empty value takes the column's default value; with none, the parameter is
     * set to SQL NULL.
     */
    public static void applyColumnTypeValue(com.fr.data.core.db.dialect.Dialect dialect, Connection connection,
                                            com.fr.data.core.db.dml.Table table, String columnName, Object defaultValue,
                                            java.sql.PreparedStatement ps, int index, int sqlType, Object value) throws SQLException {
        if (value == null || "".equals(value)) {
            value = defaultValue;
        }
        if (value == null || ("".equals(value) && sqlType != java.sql.Types.VARCHAR && sqlType != java.sql.Types.CHAR)) {
            ps.setNull(index, sqlType == java.sql.Types.OTHER ? java.sql.Types.VARCHAR : sqlType);
        } else if (sqlType == java.sql.Types.OTHER) {
            ps.setObject(index, value);
        } else {
            ps.setObject(index, value, sqlType);
        }
    }
}
