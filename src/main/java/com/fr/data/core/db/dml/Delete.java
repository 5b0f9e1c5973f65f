package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A DELETE statement on a table.
 */
public class Delete {

    private final Table table;
    private Where where;
    private Dialect dialect;

    /**
     * Deletes every row of the table.
     */
    public Delete(Table table) {
        this.table = table;
    }

    /**
     * Deletes the rows of the table that meet the condition, its values bound as parameters.
     */
    public Delete(Table table, Where where, Dialect dialect) {
        this.table = table;
        this.where = where;
        this.dialect = dialect;
    }

    /**
     * Runs the statement on the connection and returns the number of rows deleted.
     */
    public int execute(Connection connection) throws SQLException {
        // With a condition, its values are bound from parameter 1 in the order of its ? marks.
        if (where != null) {
            try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + dialect.table2SQL(table) + where.toSQL(dialect))) {
                where.applyValues(ps, 1);
                return ps.executeUpdate();
            }
        }
        // Without a condition, the table name is written raw rather than through a dialect,
        // because this constructor takes no dialect.
        Statement statement = connection.createStatement();
        try {
            return statement.executeUpdate("DELETE FROM " + table.getName());
        } finally {
            statement.close();
        }
    }
}
