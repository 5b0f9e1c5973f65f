package com.fr.stable.db.dao;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import javax.persistence.Column;
import javax.persistence.Table;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the entities of one class in the table its {@link Table} annotation names, one column
 * for each field (named by its {@link Column} annotation, or else by the field). The table is
 * made when the DAO is first created on a database that lacks it.
 */
public abstract class BaseDAO<T extends BaseEntity> {

    private final DAOSession session;
    private final Class<T> type;
    private final String table;
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

    protected BaseDAO(DAOSession session, Class<T> type) {
        this.session = session;
        this.type = type;
        // The entity class must carry @Table; without it this throws NullPointerException.
        this.table = type.getAnnotation(Table.class).name();
        // Superclasses go first, so inherited columns such as the id lead the column order.
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are not columns. Every other field, whatever its access, is.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                field.setAccessible(true);
                // An empty column name falls back to the field name. A repeated column name keeps
                // its first position but maps to the later field.
                columns.put(column == null || column.name().isEmpty() ? field.getName() : column.name(), field);
            }
        }
        try {
            // The table is checked when the DAO is built, so constructing one needs a working
            // database.
            createTable();
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot create table " + table, e);
        }
    }

    private void createTable() throws SQLException {
        session.work(connection -> {
            // Some databases store unquoted names upper-cased, so both spellings are looked up. If
            // either exists, nothing is made.
            for (String name : new String[]{table, table.toUpperCase()}) {
                try (ResultSet rs = connection.getMetaData().getTables(null, null, name, null)) {
                    if (rs.next()) {
                        return null;
                    }
                }
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                sql.append(entry.getKey()).append(' ').append(sqlType(entry.getValue().getType()));
                // The id column becomes the primary key.
                sql.append(BaseEntity.COLUMN_ID.equals(entry.getKey()) ? " PRIMARY KEY, " : ", ");
            }
            // Drops the ", " left after the last column.
            sql.setLength(sql.length() - 2);
            try (PreparedStatement ps = connection.prepareStatement(sql.append(")").toString())) {
                ps.execute();
            }
            return null;
        });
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
        if (Date.class.isAssignableFrom(type)) {
            return "TIMESTAMP";
        }
        // Every other type, String included, is stored as VARCHAR(1024).
        return "VARCHAR(1024)";
    }

    public void add(T entity) throws Exception {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
        // Names and placeholders follow the map's fixed order, so the parameters below line up
        // with them.
        sql.append(String.join(", ", columns.keySet())).append(") VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        List<Object> params = new ArrayList<Object>();
        for (Field field : columns.values()) {
            params.add(field.get(entity));
        }
        execute(sql.append(")").toString(), params);
    }

    /**
     * Writes every field of the entity to the row of its id.
     */
    public void update(T entity) throws Exception {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        List<Object> params = new ArrayList<Object>();
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            if (!BaseEntity.COLUMN_ID.equals(entry.getKey())) {
                // The id is left out of SET and bound last, for WHERE.
                sql.append(params.isEmpty() ? "" : ", ").append(entry.getKey()).append(" = ?");
                params.add(entry.getValue().get(entity));
            }
        }
        params.add(entity.getId());
        execute(sql.append(" WHERE ").append(BaseEntity.COLUMN_ID).append(" = ?").toString(), params);
    }

    public void remove(String id) throws Exception {
        List<Object> params = new ArrayList<Object>();
        params.add(id);
        execute("DELETE FROM " + table + " WHERE " + BaseEntity.COLUMN_ID + " = ?", params);
    }

    /**
     * Removes the rows that match the condition's restrictions.
     */
    public void remove(QueryCondition condition) throws Exception {
        List<Object> params = new ArrayList<Object>();
        // A condition with no restrictions gives no WHERE, so every row is removed.
        execute("DELETE FROM " + table + where(condition, params), params);
    }

    public T getById(String id) throws Exception {
        // First match, or null when none.
        List<T> list = find(new QueryCondition().addRestriction(RestrictionFactory.eq(BaseEntity.COLUMN_ID, id)));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The entities that match the condition, in its order and page.
     */
    public List<T> find(QueryCondition condition) throws Exception {
        return findWithTotalCount(condition).getList();
    }

    public DataList<T> findWithTotalCount(final QueryCondition condition) throws Exception {
        final List<Object> params = new ArrayList<Object>();
        final String where = where(condition, params);
        // The sort column may be a field or column name; any other name throws
        // IllegalArgumentException.
        String order = condition.getSortColumn() == null ? "" : " ORDER BY " + column(condition.getSortColumn()) + (condition.isSortDesc() ? " DESC" : "");
        final String sql = "SELECT " + String.join(", ", columns.keySet()) + " FROM " + table + where + order;
        return session.work(connection -> {
            DataList<T> result = new DataList<T>();
            List<T> list = new ArrayList<T>();
            // The result set closes before its statement.
            try (PreparedStatement ps = prepare(connection, sql, params); ResultSet rs = ps.executeQuery()) {
                long row = 0;
                while (rs.next()) {
                    // Paging runs over the full result. For example, skip 10 and count 5 on 23
                    // rows return rows 10 to 14. A negative count means no limit.
                    if (row++ >= condition.getSkip() && (condition.getCount() < 0 || list.size() < condition.getCount())) {
                        list.add(read(rs));
                    }
                }
                // The total counts every matching row, whatever the page.
                result.setTotalCount(row);
            }
            result.setList(list);
            return result;
        });
    }

    private T read(ResultSet rs) throws SQLException {
        try {
            // The entity class needs a no-argument constructor that this class can reach.
            T entity = type.getDeclaredConstructor().newInstance();
            // Values are read by position, matching the SELECT list, which follows the map's
            // order.
            int i = 1;
            for (Field field : columns.values()) {
                Object value = rs.getObject(i++);
                // Timestamps become plain java.util.Date values, as they were stored.
                if (value instanceof Timestamp) {
                    value = new Date(((Timestamp) value).getTime());
                } else if (value instanceof Number) {
                    // Drivers may return another number class than the field's; this converts so
                    // that Field.set accepts it.
                    value = number((Number) value, field.getType());
                }
                // SQL NULL leaves a primitive field at its default, since setting null on it would
                // throw.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
    }

    private static Object number(Number value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return value.intValue();
        }
        if (type == long.class || type == Long.class) {
            return value.longValue();
        }
        if (type == double.class || type == Double.class) {
            return value.doubleValue();
        }
        // Other numbers are passed on as the driver returned them.
        return value;
    }

    private String where(QueryCondition condition, List<Object> params) {
        if (condition.getRestrictions().isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        for (Restriction restriction : condition.getRestrictions()) {
            // Restrictions are joined with AND. Each one appends its placeholders and parameters
            // together, so they stay in step.
            sql.append(sql.length() == 0 ? " WHERE " : " AND ");
            restriction.appendSql(sql, params, this::column);
        }
        return sql.toString();
    }

    /**
     * The column of a field or column name; a name that is neither is refused.
     */
    private String column(String name) {
        // A column name wins over a field name of the same spelling.
        if (columns.containsKey(name)) {
            return name;
        }
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            if (entry.getValue().getName().equals(name)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("No column " + name + " in " + table);
    }

    private void execute(final String sql, final List<Object> params) throws SQLException {
        session.work(connection -> {
            try (PreparedStatement ps = prepare(connection, sql, params)) {
                ps.executeUpdate();
            }
            return null;
        });
    }

    private static PreparedStatement prepare(Connection connection, String sql, List<Object> params) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            Object value = params.get(i);
            // Dates are bound as Timestamp so their time of day is kept.
            ps.setObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
        }
        return ps;
    }
}
