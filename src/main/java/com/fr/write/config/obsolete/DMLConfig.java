package com.fr.write.config.obsolete;

import com.fr.data.DBFeedback;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.UtilEvalError;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the rows of a report to a table: each column's value is worked out with the calculator
 * (a formula's result that is a list gives one value per row, any other value is the same in every
 * row), then each row is submitted in turn by the subclass's statement.
 */
public abstract class DMLConfig implements Serializable {

    /**
     * Calculator attribute: the number, from 0, of the row being written.
     */
    public static final String ROW_INDEX = "DMLConfig.rowIndex";
    /**
     * Calculator attribute: the set of the numbers of the rows deleted on the page.
     */
    public static final String DELETED_ROWS = "DMLConfig.deletedRows";

    protected Table table;
    protected List<ColumnConfig> columnConfigList = new ArrayList<ColumnConfig>();
    protected List submitJobList = new ArrayList();
    private boolean updateSelected = false;
    /**
     * Column types by upper-cased name, filled on first use and then kept. Transient, so a
     * deserialised config looks them up again.
     */
    private transient Map<String, Integer> columnTypes;

    public Table getTable() {
        return table;
    }

    public Table getTable(Calculator calculator) {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public void addColumnConfig(ColumnConfig columnConfig) {
        columnConfigList.add(columnConfig);
    }

    public int getColumnConfigCount() {
        return columnConfigList.size();
    }

    public ColumnConfig getColumnConfig(int index) {
        return columnConfigList.get(index);
    }

    public String getColumnName(int index) {
        return getColumnConfig(index).getColumnName();
    }

    public Object getColumnDefValue(int index) {
        return getColumnConfig(index).getDefaultValue();
    }

    public boolean isUpdateSelected() {
        return updateSelected;
    }

    public void setUpdateSelected(boolean updateSelected) {
        this.updateSelected = updateSelected;
    }

    /**
     * The number of rows a batch run writes; 0 when unknown.
     */
    public int getTotalTimes() {
        // Always 0 here; setTotalTimes keeps nothing.
        return 0;
    }

    public void setTotalTimes(int totalTimes) {
    }

    protected Dialect getDialect(Connection conn) {
        return DialectFactory.generateDialect(conn);
    }

    /**
     * The SQL type of the column of the table, as the database's metadata gives it;
     * {@link Types#OTHER} when the column is not found.
     */
    protected int getColumnType(String columnName, Connection conn) {
        if (columnTypes == null) {
            columnTypes = new HashMap<String, Integer>();
            try {
                // The name is tried as given, then upper-case, then lower-case, since databases
                // store unquoted names in different cases. The first name that finds columns wins.
                for (String name : new String[]{table.getName(), table.getName().toUpperCase(), table.getName().toLowerCase()}) {
                    try (ResultSet rs = conn.getMetaData().getColumns(null, null, name, null)) {
                        while (rs.next()) {
                            // Upper-cased so lookups ignore case: 'Amount' and 'AMOUNT' meet.
                            columnTypes.put(rs.getString("COLUMN_NAME").toUpperCase(), rs.getInt("DATA_TYPE"));
                        }
                    }
                    if (!columnTypes.isEmpty()) {
                        break;
                    }
                }
            } catch (SQLException e) {
                // A failed lookup keeps no half-filled map, so the next call tries again.
                columnTypes = null;
                return Types.OTHER;
            }
        }
        // A null name or an unknown column gives OTHER.
        Integer type = columnName == null ? null : columnTypes.get(columnName.toUpperCase());
        return type == null ? Types.OTHER : type;
    }

    /**
     * The condition that names the row of the values: each key column equals its value.
     */
    protected Where generateWhere(Connection conn, Object[] values) {
        Where where = new Where();
        for (int i = 0; i < getColumnConfigCount(); i++) {
            // Only key columns go into the condition, with values indexed like the column configs.
            // With no key column the condition is empty, and the subclasses skip the row when
            // Where.validate refuses it.
            if (getColumnConfig(i).isKey()) {
                where.addColumn(getColumnName(i), values[i]);
            }
        }
        return where;
    }

    /**
     * Writes every row on the connection; a failing row stops the run with its exception.
     *
     * @return the rows written
     */
    public int execute(Connection conn, Calculator calculator) throws SQLException {
        return run(conn, calculator, null);
    }

    /**
     * Writes every row as {@link #execute} does, and gives back each row's record.
     */
    public DBFeedback executeAndFeedback(Connection conn, Calculator calculator) throws SQLException {
        DBFeedback feedback = new DBFeedback();
        feedback.setCount(run(conn, calculator, feedback));
        return feedback;
    }

    private int run(Connection conn, Calculator calculator, DBFeedback feedback) throws SQLException {
        // All rows are worked out before any is written, so a formula error stops the run before
        // the first statement.
        List<Object[]> rows = rows(calculator);
        int count = 0;
        try {
            for (int i = 0; i < rows.size(); i++) {
                // Set before the skip check, so isIgnoreUpdate and ColumnConfig.isDeleted see this
                // row's number.
                calculator.setAttribute(ROW_INDEX, i);
                if (isIgnoreUpdate(calculator)) {
                    continue;
                }
                // A fresh record per row only when feedback is wanted; otherwise dmlSubmit gets
                // null.
                Map record = feedback == null ? null : new HashMap();
                int written = dmlSubmit(conn, calculator, rows.get(i), record);
                // A row not written (-1) adds nothing to the count.
                count += Math.max(written, 0);
                if (feedback != null) {
                    // Skipped rows add no record, so there may be fewer records than rows.
                    feedback.addRecord(record);
                }
            }
        } finally {
            // Runs on failure too, so the row number doesn't linger in the calculator and the kept
            // statements are closed. The connection is neither committed nor closed here.
            calculator.removeAttribute(ROW_INDEX);
            closeStatement(conn);
        }
        return count;
    }

    /**
     * The values of each row: a column whose value (or formula result) is a list or an array
     * gives one value per row, the rest repeat; there are as many rows as the longest list, and
     * at least one.
     */
    private List<Object[]> rows(Calculator calculator) throws SQLException {
        int columns = getColumnConfigCount();
        Object[] results = new Object[columns];
        // There is at least one row even when no column is a list, or every list is empty.
        int rowCount = 1;
        for (int c = 0; c < columns; c++) {
            Object value = getColumnConfig(c).getColumnValue();
            if (value instanceof FormulaProvider) {
                try {
                    // A formula is evaluated once for all rows.
                    value = calculator.eval(((FormulaProvider) value).getContent());
                } catch (UtilEvalError e) {
                    // Evaluation errors surface as SQLException, so the run fails the way a
                    // database error does.
                    throw new SQLException("Cannot work out column " + getColumnName(c) + ": " + e.getMessage(), e);
                }
            }
            if (value instanceof Object[]) {
                // Arrays count as lists.
                value = Arrays.asList((Object[]) value);
            }
            if (value instanceof List) {
                // Example: columns giving [1,2,3], 'x' and [a,b] make 3 rows: (1,x,a), (2,x,b),
                // (3,x,null).
                rowCount = Math.max(rowCount, ((List) value).size());
            }
            results[c] = value;
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int r = 0; r < rowCount; r++) {
            Object[] row = new Object[columns];
            for (int c = 0; c < columns; c++) {
                if (results[c] instanceof List) {
                    List list = (List) results[c];
                    // A shorter list leaves null in its later rows.
                    row[c] = r < list.size() ? list.get(r) : null;
                } else {
                    row[c] = results[c];
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Writes one row; the record, when not null, receives what the row left in the database.
     *
     * @return the rows affected, or -1 when the row was not written
     */
    protected abstract int dmlSubmit(Connection conn, Calculator calculator, Object[] values, Map record) throws SQLException;

    /**
     * By default a batch row is written like any other; i is not used.
     */
    protected int dmlSubmitBatch(int i, Connection conn, Calculator calculator, Object[] values, Map record) throws SQLException {
        return dmlSubmit(conn, calculator, values, record);
    }

    /**
     * Whether the row being written is left out.
     */
    protected abstract boolean isIgnoreUpdate(Calculator calculator);

    /**
     * Closes the statements kept for the connection.
     */
    protected void closeStatement(Connection conn) throws SQLException {
    }

    @Override
    public String toString() {
        // E.g. columns id and name give "(id, name)".
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < getColumnConfigCount(); i++) {
            sb.append(i == 0 ? "" : ", ").append(getColumnName(i));
        }
        return sb.append(")").toString();
    }
}
