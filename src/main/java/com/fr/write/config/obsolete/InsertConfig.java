/*
 * Builds and runs parameterized INSERT statements for a configured table, either one row at a time
 * or accumulated in batches. Each connection gets one cached prepared statement in pstmtMap; it is
 * created lazily from the non-ignored columns and refilled for each row, and closeStatement
 * releases it. After an insert, when the dialect allows a query at that point, the generated value
 * of the auto-increment key is read back and the whole new row is copied into the caller's record
 * map. A column is skipped when its value is an empty formula or when the insertIgnoreColumn
 * properties list it for this table.
 */
package com.fr.write.config.obsolete;

import com.fr.cache.list.IntList;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Where;
import com.fr.general.ComparatorUtils;
import com.fr.general.PropertiesUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StableUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class InsertConfig extends DMLConfig {
    private static final long serialVersionUID = -1601911296842376713L;
    /**
     * Holds one insert statement per connection, reused across rows. An entry is removed by
     * closeStatement, or when the retry in insert closes the statement.
     */
    protected Map<Connection, PreparedStatement> pstmtMap = new HashMap<Connection, PreparedStatement>();
    /**
     * Total rows expected in a batch run. insertBatch uses it to flush on the last row; a value of
     * 0 makes every row flush at once.
     */
    private int totalTimes = 0;

    //批量插入时每积累这么多行就提交一次
    protected static final int BATCH_SIZE = 500;

    @Override
    public int getTotalTimes() {
        return totalTimes;
    }

    @Override
    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    /**
     * Inserts one row. Then, if the dialect accepts the returned count for an immediate query,
     * record is filled with the newly inserted row.
     */
    public int dmlSubmit(Connection conn, Calculator calculator, Object[] values, Map record) throws SQLException {
        int retult = insert(conn, calculator, values);
        if (getDialect(conn).isSupportQueryWhileInsert(retult)) {
            putSelfInCreaseColumn2Map(this, record, conn);
        }
        return retult;
    }

    /**
     * Batch variant in which i is the zero-based row index. The result stays 0 until the batch is
     * actually executed.
     */
    protected int dmlSubmitBatch(int i, Connection conn, Calculator calculator, Object[] values, Map record) throws SQLException {
        int result =  insertBatch(i, conn, calculator, values);
        if (getDialect(conn).isSupportQueryWhileInsert(result)) {
            putSelfInCreaseColumn2Map(this, record, conn);
        }
        return result;
    }

    /**
     * Inserts with no calculator and no record write-back, and the update count is discarded.
     */
    public void simpleSubmit(Connection conn, Object[] values) throws SQLException {
        insert(conn, null, values);
    }

    //如果自增长的主键存在，那么就把插入数据后即时查询到的的key值保存到record中.
    private void putSelfInCreaseColumn2Map(DMLConfig config, Map record, Connection conn) {
        // A null record means no write-back, so the key lookup and the extra queries are never
        // run.
        if (record == null) {
            return;
        }
        String key = null;
        key = findSelfIncreaseKey(config);
        if (key == null) {
            return;
        }
        // fieldType stays 0 when the key is not among the configured columns, and that 0 is then
        // passed on to the dialect's identity query as is.
        int fieldType = 0;
        int size = getColumnConfigCount();
        for (int i = 0; i < size; i++) {
            if (ComparatorUtils.equals(getColumnName(i), key)) {
                fieldType = getColumnType(getColumnName(i), conn);
                break;
            }
        }
        // Asks the database for the key value of the row just inserted. If one comes back, that
        // row is selected by the value and all of its columns are merged into record, overwriting
        // entries that have the same names.
        Object increaseFieldValue = findRecordInsertedBySelfIncreaseKey(key, fieldType, getDialect(conn), conn);
        if (increaseFieldValue != null) {
            Map map = findRecordByKeyAndValue(key, increaseFieldValue, conn, getDialect(conn));
            record.putAll(map);
        }
    }

    //首先尝试从sequence配置中找到自增长的主键.
    //如果没有配置，那么使用配置中对应table定义的主键.
    private String findSelfIncreaseKey(DMLConfig config) {
        // A key set in the sequence properties takes priority. Only when none is set is the first
        // column marked as a key used.
        String key = null;
        key = findSelfIncreaseKeyByConfig();
        if (key == null) {
            key = findSelfIncreaseKeyByDefault(config);
        }

        return key;
    }

    private String findSelfIncreaseKeyByConfig() {
        PropertiesUtils.initSequenceProperties();
        Properties props = PropertiesUtils.getSequenceProperties();
        // The property name is the table name followed by ".increaseKey"; for a table named orders
        // it is "orders.increaseKey".
        return props.getProperty(table.getName() + ".increaseKey");
    }

    /**
     * Returns the first key column in configuration order, or null when no column is a key.
     */
    private String findSelfIncreaseKeyByDefault(DMLConfig config) {
        int size = config.getColumnConfigCount();
        for (int i = 0; i < size; i++) {
            ColumnConfig column = config.getColumnConfig(i);
            if (column.isKey()) {
                return column.getColumnName();
            }
        }

        return null;
    }

    private Map findRecordByKeyAndValue(String key, Object value, Connection conn, Dialect dialect) {
        Map map = new HashMap();
        Select select;
        // The SELECT over the whole table is used only to learn its column names. With an empty
        // name list nothing is queried and an empty map is returned.
        String sql = DataCoreUtils.createSelectSQL(getTable(), null, dialect);
        String[] names = DBUtils.checkInColumnNames(conn, dialect, sql);
        if (names.length == 0) {
            return map;
        }
        Where cond = new Where();
        cond.addColumn(key, value);
        select = new Select(getTable(), cond, dialect);
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = select.createPreparedStatement(conn);
            rs = ps.executeQuery();
            // Only the first matching row is copied. On an SQL error the error is logged and the
            // map is returned as it stands, possibly empty.
            if (rs.next()) {
                for (int i = 0; i < names.length; i++) {
                    Object res = rs.getObject(names[i]);
                    map.put(names[i], res);
                }
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
        return map;
    }

    private Object findRecordInsertedBySelfIncreaseKey(String key, int ft, Dialect dialect, Connection conn) {
        Object obj = null;
        PreparedStatement ps = null;
        try {
            // The dialect produces the SQL that yields the identity value, and the first column of
            // the first row is taken. Any failure, including an empty result, is logged and gives
            // null, so the caller skips the write-back.
            ps = conn.prepareStatement(dialect.getIdentitySelectString(dialect.table2SQL(getTable()), key, ft));
            ResultSet rs = ps.executeQuery();
            rs.next();
            obj = rs.getObject(1);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeStatement(ps);
        }

        return obj;
    }

    /**
     * Closes and forgets this connection's cached statement, so the next row on that connection
     * builds a fresh one.
     */
    protected void closeStatement(Connection conn) throws SQLException {
        PreparedStatement ps = (PreparedStatement) pstmtMap.get(conn);
        if (ps != null) {
            ps.close();
            pstmtMap.remove(conn);
        }
    }

    /**
     * Creates the statement lazily, once per connection. createInsertedPreparedStatement returns
     * null when every column is ignored, and that null is put into the map as well.
     */
    private PreparedStatement getInsertedPreparedStatement(Connection conn) throws SQLException {
        PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(conn);
        if (pstmt == null) {
            pstmt = createInsertedPreparedStatement(conn);
            pstmtMap.put(conn, pstmt);
        }

        return pstmt;
    }

    /**
     * Only non-ignored columns get a column name and a "?" placeholder, in configuration order,
     * and null is returned when all are ignored. For columns id, name and memo with memo ignored,
     * the result is INSERT INTO <table> (id,name) VALUES (?,?).
     */
    public PreparedStatement createInsertedPreparedStatement(Connection conn) throws SQLException {
        IntList arrayList = new IntList();
        List columns = new ArrayList();
        List variables = new ArrayList();

        Dialect dialect = getDialect(conn);
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            if (!isIgnoreColumn(i)) {
                columns.add(dialect.column2SQL(getColumnConfig(i).getColumnName()));
                variables.add("?");
                arrayList.add(i);
            }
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

        // Logs the generated SQL text before it is prepared.
        FineLoggerFactory.getLogger().sql(sql);
        return conn.prepareStatement(sql.toString());
    }

    /**
     * 该列是否被忽略.本方法会根据列的值是不是一个空的公式来判断.
     * 
     * @param i
     *            列位置
     * @return 该列的值是否为空公式
     */
    private boolean isIgnoreByEmptyFormula(int i) {
        // A value counts as empty only when it is a FormulaProvider whose pure content is the
        // empty string.
        if (isEmptyFormula(getColumnConfig(i).getColumnValue())) {
            return true;
        }
        return false;
    }

    /**
     * 该列是否被忽略.列的值为空公式或者在配置文件中被设置为忽略时返回真.
     * 
     * @param i
     *            需要忽略的列位置
     * @return 忽略列的真假
     */
    private boolean isIgnoreColumn(int i) {
        // This check runs both when the statement is built and when each row is bound. Both must
        // reach the same result so that placeholders and bound values line up.
        if (isIgnoreByEmptyFormula(i)) {
            return true;
        }
        String columnName = getColumnName(i);
        if (isIgnoreInConfig(columnName)) {
            return true;
        }
        return false;
    }

    /**
     * 系统管理员有时可以通过配置文件insertIgnoreColumn设置忽略table中的某些列名.
     * 如果要忽略的列就不为column设置
     * 
     * @param columnName
     *            该列的列名
     * @return 特定配置文件中忽略该列的真假
     */
    private boolean isIgnoreInConfig(String columnName) {
        // A null column name is never ignored.
        if (columnName == null) {
            return false;
        }
        Properties prop = PropertiesUtils.getProperties("insertIgnoreColumn");
        String ignoreColumn = null;
        try {
            // The lookup key "<table>.ignoreColumns" is formed by reading the table name's
            // platform-charset bytes as ISO8859-1. A value that is found is turned back into a
            // string from its ISO8859-1 bytes using the platform charset.
            ignoreColumn = prop.getProperty(new String(this.table.getName().getBytes(), "ISO8859-1") + ".ignoreColumns");
            if (ignoreColumn != null) {
                ignoreColumn = new String(ignoreColumn.getBytes("ISO8859-1"));
            }
        } catch (UnsupportedEncodingException e) {
            // If the charset is not available, the column is not ignored.
            return false;
        }
        if (ignoreColumn == null) {
            return false;
        }
        // The value is a comma-separated list whose entries are trimmed and compared
        // case-insensitively; for example, " Memo , Note" ignores the columns memo and NOTE.
        String[] ignoreColumnNames = ignoreColumn.split(",");
        for (int i = 0; i < ignoreColumnNames.length; i++) {
            if (ComparatorUtils.equals(Integer.valueOf(columnName.compareToIgnoreCase(ignoreColumnNames[i].trim())), Integer.valueOf(0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 一个FormulaProvider是不是一个空公式
     * 
     * @param value
     *            该FormulaProvider
     * @return 是不是一个空公式.
     */
    private boolean isEmptyFormula(Object value) {
        // Values that are not formulas, null included, are never treated as empty.
        if (!(value instanceof FormulaProvider)) {
            return false;
        }
        return ComparatorUtils.equals("", ((FormulaProvider) value).getPureContent());
    }

    private void fillInsertedPreparedStatement(PreparedStatement pstmt, Connection conn, Calculator calculator, Object[] values)
            throws SQLException {
        // index counts only bound columns, so parameter positions stay contiguous when columns are
        // skipped. values is read by configuration position i, so it needs an entry for every
        // configured column. With column 1 of 3 ignored, values[0] goes to parameter 1 and
        // values[2] to parameter 2.
        int index = 0;
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            if (!isIgnoreColumn(i)) {
                DBUtils.applyColumnTypeValue(getDialect(conn), conn, getTable(calculator), getColumnName(i), getColumnDefValue(i), pstmt, ++index,
                        getColumnType(getColumnName(i), conn), values[i]);
            }
        }
    }

    /**
     * 插入一行数据，返回影响的行数.
     * 
     * @param conn
     * @param calculator
     * @param values
     * @return update成功的行数
     * @throws SQLException
     */
    private int insert(Connection conn, Calculator calculator, Object[] values) throws SQLException {
        // The normal path returns the update count from executeUpdate.
        PreparedStatement pstmt = getStatement(conn, calculator, values);
        int cnt = 0;
        try {
            cnt = pstmt.executeUpdate();
        } catch (Exception e) {
            // 失败时改用批量方式重新提交当前行
            pstmt = getStatement(conn, calculator, values);
            pstmt.addBatch();
            int[] results = pstmt.executeBatch();
            cnt = ArrayUtils.getLength(results);
            pstmt.close();
            pstmtMap.remove(conn);// 这个statement已经被关闭了
        }

        return cnt;
    }

    /**
     * 将一行数据加入批处理，达到提交条件时执行并返回影响的行数.
     * 
     * @param i
     * @param conn
     * @param calculator
     * @param values
     * @return update成功的行数
     * @throws SQLException
     */
    private int insertBatch(int i, Connection conn, Calculator calculator, Object[] values) throws SQLException {
        // Every row is added to the shared statement's batch, but the batch is executed only at
        // flush points.
        PreparedStatement pstmt = getStatement(conn, calculator, values);
        int count = 0;
        pstmt.addBatch();
        // 最后一行不一定在BATCH_SIZE的时候提交，所以也在最后一行提交
        if ((i + 1) % BATCH_SIZE == 0 || (i + 1) == getTotalTimes() || 0 == getTotalTimes()) {
            int[] results = pstmt.executeBatch();
            count = ArrayUtils.getLength(results);
            pstmt.clearBatch();
        }
        return count;
    }

    /**
     * Fetches or creates the per-connection statement and binds this row's values to it, leaving
     * execution to the caller.
     */
    private PreparedStatement getStatement(Connection conn, Calculator calculator, Object[] values) throws SQLException {
        PreparedStatement pstmt = getInsertedPreparedStatement(conn);
        fillInsertedPreparedStatement(pstmt, conn, calculator, values);
        return pstmt;
    }

    public String toString() {
        return "insert into " + table.toString() + " " + super.toString();
    }

    /**
     * An insert never treats a row as an ignored update.
     */
    protected boolean isIgnoreUpdate(Calculator calculator) {
        return false;
    }

    /**
     * Executes whatever is pending in this connection's batch, creating the statement first if
     * none is cached.
     */
    protected void dealWithIllegal(Connection conn, Calculator calculator) throws SQLException {
        PreparedStatement pstmt = getInsertedPreparedStatement(conn);
        pstmt.executeBatch();
    }
}
