package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A query of the rows of a table that meet a condition.
 */
public class Select {

    private final Table table;
    private final Where where;
    private final Dialect dialect;

    public Select(Table table, Where where, Dialect dialect) {
        this.table = table;
        this.where = where;
        this.dialect = dialect;
    }

    public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
        // A null condition selects every row. Its values are bound from parameter 1, matching the
        // order of the ? marks toSQL writes.
        PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + dialect.table2SQL(table)
                + (where == null ? "" : where.toSQL(dialect)));
        if (where != null) {
            where.applyValues(ps, 1);
        }
        // The caller owns the returned statement and must close it.
        return ps;
    }
}
