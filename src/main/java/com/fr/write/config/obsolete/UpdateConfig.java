package com.fr.write.config.obsolete;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Updates the row that the key columns name: every other column is set to its value (a column
 * that skips unmodified cells only when its cell changed).
 */
public class UpdateConfig extends DMLConfig {

    /**
     * Returns 0 without a statement when the keys name no row or no column is to be set.
     */
    @Override
    protected int dmlSubmit(Connection conn, Calculator calculator, Object[] values, Map record) throws SQLException {
        Where where = generateWhere(conn, values);
        if (!Where.validate(where)) {
            return 0;
        }
        Dialect dialect = getDialect(conn);
        List<Integer> set = new ArrayList<Integer>();
        StringBuilder sql = new StringBuilder("UPDATE ").append(getTable().toStatementSQLString(dialect)).append(" SET ");
        for (int i = 0; i < getColumnConfigCount(); i++) {
            ColumnConfig column = getColumnConfig(i);
            // Keys go only into the WHERE. A skip-unmodified column is still set, since isModified
            // always returns true.
            if (column.isKey() || (column.isSkipUnmodified() && !column.isModified(calculator))) {
                continue;
            }
            sql.append(set.isEmpty() ? "" : ", ").append(dialect.column2SQL(column.getColumnName())).append(" = ?");
            // set keeps the column indexes in SQL order, so the parameters below match the ?
            // marks.
            set.add(i);
        }
        // Only key columns: nothing to set, so no statement is run.
        if (set.isEmpty()) {
            return 0;
        }
        PreparedStatement ps = conn.prepareStatement(sql.append(where.toSQL(dialect)).toString());
        try {
            int index = 0;
            for (int i : set) {
                // Parameters count from 1; e.g. two set columns take 1 and 2, and the WHERE values
                // start at 3.
                DBUtils.applyColumnTypeValue(dialect, conn, getTable(), getColumnName(i), getColumnDefValue(i), ps, ++index,
                        getColumnType(getColumnName(i), conn), values[i]);
            }
            where.applyValues(ps, index + 1);
            // The number of rows the keys matched; 0 when none did.
            return ps.executeUpdate();
        } finally {
            // The statement is closed even when the update fails.
            DBUtils.closeStatement(ps);
        }
    }

    /**
     * Rows are never left out: the server keeps no selection of rows to update.
     */
    @Override
    protected boolean isIgnoreUpdate(Calculator calculator) {
        return false;
    }
}
