package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A condition that each named column equals its value, written with the values as parameters.
 */
public class Where {

    private final List<String> columns = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public void addColumn(String column, Object value) {
        columns.add(column);
        values.add(value);
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Whether the condition names a row: it has columns, and none of its values is null.
     */
    public static boolean validate(Where where) {
        // A null or empty condition writes no WHERE and would match every row, so it does not
        // count as naming one.
        if (where == null || where.columns.isEmpty()) {
            return false;
        }
        for (Object value : where.values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The condition as SQL, starting with " WHERE "; empty when it has no columns.
     */
    public String toSQL(Dialect dialect) {
        StringBuilder sql = new StringBuilder();
        for (String column : columns) {
            // For example, columns a and b give " WHERE a = ? AND b = ?".
            sql.append(sql.length() == 0 ? " WHERE " : " AND ").append(dialect.column2SQL(column)).append(" = ?");
        }
        return sql.toString();
    }

    /**
     * Binds the values to the parameters from the index on; returns the next index.
     */
    public int applyValues(PreparedStatement ps, int index) throws SQLException {
        for (Object value : values) {
            // Values go in the order they were added, the same order as the ? marks. Two values
            // bound from index 1 return 3.
            ps.setObject(index++, value);
        }
        return index;
    }
}
