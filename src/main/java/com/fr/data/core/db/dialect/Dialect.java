package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

/**
 * How SQL is written for one kind of database. Names are written as they are given, so they
 * follow the database's own case rules.
 */
public class Dialect {

    public String column2SQL(String columnName) {
        return columnName;
    }

    public String table2SQL(Table table) {
        return table.getName();
    }

    /**
     * A query of the value the identity column last got, the highest one in the table.
     */
    public String getIdentitySelectString(String table, String column, int type) {
        // The type argument is not used, and the table name goes in as given rather than through
        // table2SQL. The query reads the highest value in the column.
        return "SELECT MAX(" + column2SQL(column) + ") FROM " + table;
    }

    /**
     * Whether the row an insert made can be queried back, which needs the insert to have
     * affected a row.
     */
    public boolean isSupportQueryWhileInsert(int insertCount) {
        // Zero or a negative count means no row was inserted.
        return insertCount > 0;
    }
}
