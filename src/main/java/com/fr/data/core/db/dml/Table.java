package com.fr.data.core.db.dml;
import com.fr.data.core.db.dialect.Dialect;

/**
 * A database table, known by its name.
 */
public class Table {

    private String name;

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This gives the raw name, not the dialect's form; statements should use toStatementSQLString.
     */
    public String toString() {
        return name;
    }

    /**
     * The table's name as the dialect writes it in statements.
     */
    public String toStatementSQLString(Dialect dialect) {
        return dialect.table2SQL(this);
    }
}
