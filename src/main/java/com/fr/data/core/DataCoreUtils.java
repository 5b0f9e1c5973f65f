package com.fr.data.core;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;

/**
 * Writes the SQL of the data layer.
 */
public class DataCoreUtils {

    /**
     * A query of the columns of the table (every column when none are named).
     */
    public static String createSelectSQL(Table table, String[] columns, Dialect dialect) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            for (int i = 0; i < columns.length; i++) {
                // Each column and the table are written in the dialect's form, joined by commas:
                // columns a and b give SELECT a, b FROM the table, each as the dialect writes it.
                sql.append(i == 0 ? "" : ", ").append(dialect.column2SQL(columns[i]));
            }
        }
        return sql.append(" FROM ").append(dialect.table2SQL(table)).toString();
    }
}
