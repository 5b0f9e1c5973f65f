/*
 * Decides for each row whether to delete, update or insert it in a configured table. dmlSubmit
 * builds a where clause from the row's values. With a valid clause, it deletes when a key column
 * is marked deleted; otherwise it tries an update through a lazily created UpdateConfig. When no
 * row matches, it falls through to an insert through a lazily created InsertConfig. The helpers
 * share this object's table, column list and submit jobs through copyConfig, and setTable and
 * closeStatement pass changes and cleanup on to them.
 */
package com.fr.write.config.obsolete;

import com.fr.cache.list.IntList;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.InsertOrUpdate;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntelliDMLConfig extends DMLConfig {
    private static final long serialVersionUID = -5912536109814129979L;

    /**
     * Per-connection INSERT statements built by createPreparedStatement for the private insert
     * path. closeStatement closes them.
     */
    protected Map<Connection, PreparedStatement> pstmtMap = new HashMap<Connection, PreparedStatement>();

    /**
     * Helper configs are created on first use and receive this config's state through copyConfig.
     */
    private InsertConfig insertConfig = null;

    private DeleteConfig deleteConfig = null;

    private UpdateConfig updateConfig = null;

    protected int dmlSubmit(Connection conn, Calculator calculator, Object[] values, Map record) throws SQLException {
        // With no columns or no table, nothing is written and -1 is returned.
        if (getColumnConfigCount() == 0 || table == null) {
            return -1;
        }
        Dialect dialect = DialectFactory.generateDialect(conn);
        Where where = generateWhere(conn, values);
        //当where子句不为空时执行一系列操作，否则执行insert插入操作
        if (Where.validate(where)) {
            // When a key column is marked deleted, the row becomes a DELETE matching the where
            // clause, and its count is returned directly.
            if (doDelete(calculator)) {
                //删除
                Delete del = new Delete(getTable(calculator), where, dialect);
                return del.execute(conn);
            }
            //update的更新次数，需要insert插入的时候，为-1
            int updateTime = tryUpdate(conn, calculator, values, dialect, where, record);
            // Any result other than -1 ends processing without an insert, including 0 when a
            // matching row exists but nothing changed.
            if (updateTime != -1) {
                return updateTime;
            }
        }


        // A row flagged as deleted is not inserted, and -1 is returned.
        if (isDeleted(calculator)) {
            return -1;
        }
        // The insert helper is created on the first insert and reused for later rows. It fills
        // record when the dialect allows.
        if (insertConfig == null) {
            insertConfig = new InsertConfig();
            copyConfig(insertConfig);
        }
        return insertConfig.dmlSubmit(conn, calculator, values, record);

    }

    /**
     * The row index is ignored, so each row is written at once rather than batched.
     */
    protected int dmlSubmitBatch(int i, Connection conn, Calculator calculator, Object[] values, Map record) throws SQLException {
        return dmlSubmit(conn, calculator, values, record);
    }

    /**
     * Makes the same decision as dmlSubmit but without delete handling, a calculator or record
     * write-back.
     */
    public void simpleSubmit(Connection conn, Dialect dialect, Object[] values) throws SQLException {
        if (getColumnConfigCount() == 0 || table == null) {
            return;
        }
        Where where = generateWhere(conn, values);
        //当where子句不为空时执行一系列操作，否则执行insert插入操作
        if (Where.validate(where)) {
            if (tryUpdate(conn, null, values, dialect, where, null) != -1) {
                return;
            }
        }

        if (insertConfig == null) {
            insertConfig = new InsertConfig();
            copyConfig(insertConfig);
        }
        insertConfig.simpleSubmit(conn, values);
    }

    /**
     * Returns the update count when it is positive. Otherwise the where clause is queried: the
     * result is 0 when a matching row exists, so no insert follows, and -1 when none exists or the
     * query fails.
     */
    private int tryUpdate(Connection conn, Calculator calculator, Object[] values, Dialect dialect, Where where, Map record) throws SQLException {
        if (updateConfig == null) {
            updateConfig = new UpdateConfig();
            copyConfig(updateConfig);
        }

        int t = updateConfig.dmlSubmit(conn, calculator, values, record);
        if (t > 0) {
            return t;
        }
        Select select = new Select(table, where, dialect);
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = select.createPreparedStatement(conn);
            rs = ps.executeQuery();
            if (rs.next()) { //有数据满足条件
                return 0;
            } else {
                return -1;
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return -1;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
    }

    /**
     * Assigns references, so the helper sees the same table, column list and submit job list
     * objects as this config.
     */
    private void copyConfig(DMLConfig config) {
        config.table = table;
        config.columnConfigList = columnConfigList;

        config.submitJobList = submitJobList;
        config.setUpdateSelected(isUpdateSelected());
    }

    /**
     * Keeps any helpers already created pointing at the new table.
     */
    public void setTable(Table table) {
        this.table = table;
        if (insertConfig != null) {
            insertConfig.table = table;
        }
        if (deleteConfig != null) {
            deleteConfig.table = table;
        }
        if (updateConfig != null) {
            updateConfig.table = table;
        }
    }

    /**
     * Closes this config's cached statement for the connection, then the cached statement of each
     * helper that exists.
     */
    protected void closeStatement(Connection conn) throws SQLException {
        PreparedStatement ps = (PreparedStatement) pstmtMap.get(conn);
        if (ps != null) {
            ps.close();
        }
        if (insertConfig != null) {
            insertConfig.closeStatement(conn);
        }
        if (deleteConfig != null) {
            deleteConfig.closeStatement(conn);
        }
        if (updateConfig != null) {
            updateConfig.closeStatement(conn);
        }
    }

    /**
     * Every configured column gets a placeholder here, with none ignored. Null is returned only
     * when there are no columns.
     */
    protected PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
        IntList arrayList = new IntList();
        List columns = new ArrayList();
        List variables = new ArrayList();

        Dialect dialect = DialectFactory.generateDialect(conn);
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            columns.add(dialect.column2SQL(getColumnConfig(i).getColumnName()));
            variables.add("?");
            arrayList.add(i);
        }

        if (variables.isEmpty()) {
            return null;
        }
        String sql = "INSERT INTO " +
                getTable().toStatementSQLString(dialect) +
                " (" +
                StableUtils.join(columns, ",") +
                ") VALUES (" +
                StableUtils.join(variables, ",") +
                ")";
        return conn.prepareStatement(sql.toString());
    }

    /**
     * Parameter i+1 takes values[i], which matches the column order from createPreparedStatement.
     */
    private void fillInsertedPreparedStatement(PreparedStatement pstmt, Connection conn, Object[] values) throws SQLException {
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            DBUtils.applyColumnTypeValue(DialectFactory.generateDialect(conn), conn, getTable(), getColumnName(i), getColumnDefValue(i), pstmt, i + 1, getColumnType(getColumnName(i), conn), values[i]);
        }
    }

    private int insert(Connection conn, Object[] values) throws SQLException {
        PreparedStatement pstmt = getPreparedStatement(conn);
        fillInsertedPreparedStatement(pstmt, conn, values);
        return pstmt.executeUpdate();
    }

    /**
     * True when any key column is marked deleted under the calculator.
     */
    private boolean doDelete(Calculator calculator) {
        for (int i = 0; i < getColumnConfigCount(); i++) {
            ColumnConfig column = getColumnConfig(i);
            if (column.isKey() && column.isDeleted(calculator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any column, key or not, reports its row as deleted.
     */
    private boolean isDeleted(Calculator calculator) {
        for (int i = 0; i < getColumnConfigCount(); i++) {
            ColumnConfig column = getColumnConfig(i);
            if (column.isDeletedColumnRow(calculator)) {
                return true;
            }
        }

        return false;
    }

    private void addColumn2InsertOrUpdate(InsertOrUpdate iou, Calculator calculator, Object[] values, Connection conn) {
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            ColumnConfig column = getColumnConfig(i);

            // Key columns are left out of updates. Columns set to skip unmodified values are also
            // left out of updates when they are unchanged.
            if (true == column.isKey() && true == iou.isUpdate()) {
                continue;
            }
            if (true == iou.isUpdate() && true == column.isSkipUnmodified() && !column.isModified(calculator)) {
                continue;
            }
            String columnName = column.getColumnName();

            iou.addColumn(columnName, getColumnType(columnName, conn), values[i]);
        }
    }

    public String toString() {
        return "update/insert into " + (table == null ? "null" : table.toString()) + " " + super.toString();
    }

    /**
     * One statement per connection, built on first use.
     */
    protected PreparedStatement getPreparedStatement(Connection conn) throws SQLException {
        PreparedStatement pstmt = pstmtMap.get(conn);

        if (pstmt == null) {
            pstmt = createPreparedStatement(conn);
            pstmtMap.put(conn, pstmt);
        }

        return pstmt;
    }

    /**
     * Delegates to the UpdateConfig, creating it and copying this config's state into it if
     * needed.
     */
    protected boolean isIgnoreUpdate(Calculator calculator) {
        if (updateConfig == null) {
            updateConfig = new UpdateConfig();
            copyConfig(updateConfig);
        }
        return updateConfig.isIgnoreUpdate(calculator);
    }
}
