package com.fr.intelli.record;

import com.fr.log.FineLoggerFactory;
import com.fr.log.message.AbstractMessage;
import com.fr.stable.db.DBProvider;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;

import javax.persistence.Column;
import javax.persistence.Table;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores records in the platform database, each class in the table its {@link Table} annotation
 * names with one column per field (named by its {@link Column} annotation), and answers queries
 * over them. A table is made when its class is first used on a database that lacks it.
 */
public class Metric {

    private final DBProvider provider;
    /**
     * One column map per record class, in field order from the top superclass down; each class is
     * mapped, and its table checked, once per Metric.
     */
    private final Map<Class<?>, Map<String, Field>> mappings = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

    public Metric(DBProvider provider) {
        this.provider = provider;
    }

    /**
     * Stores each of the records.
     */
    public void submit(List<?> records) {
        for (Object record : records) {
            submit(record);
        }
    }

    /**
     * The database the records are stored in.
     */
    public DBProvider getProvider() {
        return provider;
    }

    /**
     * Makes the table of the record class on the connection when the database lacks it.
     */
    public void createTable(Connection connection, Class<?> type) throws SQLException {
        columns(connection, type);
    }

    /**
     * Stores the record, stamped with the current time when it has none.
     */
    public void submit(Object record) {
        // A time of 0 counts as unset and is replaced; any other time is kept.
        if (record instanceof AbstractMessage && ((AbstractMessage) record).getTime() == 0) {
            ((AbstractMessage) record).setTime(System.currentTimeMillis());
        }
        // Each record uses its own connection. A failed store is logged rather than thrown.
        try (Connection connection = provider.getConnection()) {
            Map<String, Field> columns = columns(connection, record.getClass());
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(table(record.getClass())).append(" (");
            for (String column : columns.keySet()) {
                sql.append(quote(column)).append(", ");
            }
            // Drops the last ", ".
            sql.setLength(sql.length() - 2);
            sql.append(") VALUES (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            try (PreparedStatement ps = connection.prepareStatement(sql.append(")").toString())) {
                int i = 1;
                // values() follows the same LinkedHashMap order as keySet(), so each value meets
                // its column's placeholder.
                for (Field field : columns.values()) {
                    ps.setObject(i++, field.get(record));
                }
                ps.executeUpdate();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot store " + record.getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * The columns of the records of the class that meet the condition, named by the columns'
     * aliases. When a column is an aggregate, the query returns one row of aggregates over the
     * matching records, each over the rows that also meet the column's own restriction.
     */
    public DataList<Object[]> findWithMetaData(Class<?> type, QueryCondition condition, List<DataColumn> dataColumns) throws Exception {
        try (Connection connection = provider.getConnection()) {
            final Map<String, Field> columns = columns(connection, type);
            // Columns may be named by column or by field name; both resolve to the quoted column,
            // and any other name throws.
            Restriction.ColumnNames names = name -> column(columns, name, type);
            List<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("SELECT ");
            String[] aliases = new String[dataColumns.size()];
            for (int i = 0; i < dataColumns.size(); i++) {
                DataColumn column = dataColumns.get(i);
                aliases[i] = column.getAlias();
                sql.append(i == 0 ? "" : ", ");
                // Without a function the plain column is selected. With one and no restriction,
                // the column's non-null values are counted; with a restriction, the rows that meet
                // it. Every function here is a count.
                if (column.getFunc() == null) {
                    sql.append(names.column(column.getName()));
                } else if (column.getRestriction() == null) {
                    sql.append("COUNT(").append(names.column(column.getName())).append(")");
                } else {
                    sql.append("COUNT(CASE WHEN ");
                    // The restriction adds its placeholders and their values to params in text
                    // order, so params must keep the order of the SQL.
                    column.getRestriction().appendSql(sql, params, names);
                    sql.append(" THEN 1 END)");
                }
            }
            sql.append(" FROM ").append(table(type));
            // Restrictions are joined with AND; none selects every row.
            List<Restriction> restrictions = condition.getRestrictions();
            for (int i = 0; i < restrictions.size(); i++) {
                sql.append(i == 0 ? " WHERE " : " AND ");
                restrictions.get(i).appendSql(sql, params, names);
            }
            if (condition.getSortColumn() != null) {
                // Ascending unless sortDesc; e.g. sorting by time descending gives ORDER BY "TIME"
                // DESC.
                sql.append(" ORDER BY ").append(names.column(condition.getSortColumn())).append(condition.isSortDesc() ? " DESC" : "");
            }
            DataList<Object[]> result = new DataList<Object[]>();
            result.setColumnNames(aliases);
            try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
                for (int i = 0; i < params.size(); i++) {
                    ps.setObject(i + 1, params.get(i));
                }
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // Values are taken by position, each under the alias at the same index.
                        Object[] row = new Object[aliases.length];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = rs.getObject(i + 1);
                        }
                        result.getList().add(row);
                    }
                }
            }
            // The total is the number of rows returned.
            result.setTotalCount(result.getList().size());
            return result;
        }
    }

    private static String table(Class<?> type) {
        // Record classes must carry @Table; without it the annotation is null and this throws.
        return type.getAnnotation(Table.class).name();
    }

    /**
     * The column of a column or field name; a name that is neither is refused.
     */
    private static String column(Map<String, Field> columns, String name, Class<?> type) {
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            // Column names match in any case because they are stored upper case; field names must
            // match exactly.
            if (entry.getKey().equalsIgnoreCase(name) || entry.getValue().getName().equals(name)) {
                return quote(entry.getKey());
            }
        }
        throw new IllegalArgumentException("No column " + name + " in " + table(type));
    }

    private Map<String, Field> columns(Connection connection, Class<?> type) throws SQLException {
        Map<String, Field> columns = mappings.get(type);
        if (columns == null) {
            columns = new LinkedHashMap<String, Field>();
            List<Class<?>> chain = new ArrayList<Class<?>>();
            // Superclass fields come first, so inherited columns lead.
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    // Every non-static field is a column, annotated or not; an unannotated field
                    // takes its own name.
                    if (!Modifier.isStatic(field.getModifiers())) {
                        Column column = field.getAnnotation(Column.class);
                        // Lets submit read private fields.
                        field.setAccessible(true);
                        // Two fields with one column name keep a single entry: the later field
                        // replaces the earlier but keeps its position.
                        columns.put(column == null ? field.getName() : column.name(), field);
                    }
                }
            }
            // The table is checked before the map is cached, so a failed create leaves the class
            // unmapped and the next use tries again.
            createTable(connection, table(type), columns);
            mappings.put(type, columns);
        }
        return columns;
    }

    private static void createTable(Connection connection, String table, Map<String, Field> columns) throws SQLException {
        // Looks up the name as given and in upper case, since databases differ in the case they
        // store unquoted names in.
        for (String name : new String[]{table, table.toUpperCase()}) {
            try (ResultSet rs = connection.getMetaData().getTables(null, null, name, null)) {
                if (rs.next()) {
                    return;
                }
            }
        }
        // The table name is unquoted and the columns quoted in upper case, so every statement must
        // name columns through quote.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            sql.append(quote(entry.getKey())).append(' ').append(sqlType(entry.getValue().getType())).append(", ");
        }
        sql.setLength(sql.length() - 2);
        try (PreparedStatement ps = connection.prepareStatement(sql.append(")").toString())) {
            ps.execute();
        }
    }

    /**
     * The column name quoted in upper case, so that names such as {@code time} are not taken as
     * key words.
     */
    private static String quote(String column) {
        // E.g. time becomes "TIME". Quoted names keep their case, so every statement has to quote
        // the same way.
        return "\"" + column.toUpperCase() + "\"";
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return "BOOLEAN";
        }
        if (type == int.class || type == Integer.class) {
            return "INTEGER";
        }
        if (type == long.class || type == Long.class) {
            return "BIGINT";
        }
        if (type == double.class || type == Double.class) {
            return "DOUBLE";
        }
        // Every other field type, float included, gets VARCHAR(1024).
        return "VARCHAR(1024)";
    }
}
