package com.fr.write.config.obsolete;

import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Deletes the row that the key columns name.
 */
public class DeleteConfig extends DMLConfig {

    /**
     * Returns 0 without a statement when the keys name no row.
     */
    @Override
    protected int dmlSubmit(Connection conn, Calculator calculator, Object[] values, Map record) throws SQLException {
        Where where = generateWhere(conn, values);
        // A row whose keys give no valid condition is not deleted and counts 0.
        if (!Where.validate(where)) {
            return 0;
        }
        // Uses getTable(calculator), so a subclass can pick the table per calculation.
        return new Delete(getTable(calculator), where, getDialect(conn)).execute(conn);
    }

    @Override
    protected boolean isIgnoreUpdate(Calculator calculator) {
        return false;
    }
}
