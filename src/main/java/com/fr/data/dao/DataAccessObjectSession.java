package com.fr.data.dao;

import com.fr.stable.db.DBProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Reads and writes beans in the tables their {@link ObjectTableMapper}s define, over JDBC.
 * <p>
 * Without a transaction every call runs on its own connection and commits at once; between
 * {@link #beginTransaction()} and {@link #commit()} or {@link #rollback()} the calls share one
 * connection. Tables (and the relation tables that many-to-many relations keep) are created the
 * first time a session meets them. Field names in the maps given to the calls may also be column
 * names. Relation tables are named by the prefix and the related classes' simple names in
 * alphabetical order (FR_S_CUSTOMROLE_USER, FR_S_DEPARTMENT_POST_USER), with a column per class
 * named by its simple name and "ID".
 */
public class DataAccessObjectSession {

    /**
     * For each database, this holds the table names already created or found, shared by every
     * session. Weak keys let an unreferenced provider drop its entry.
     */
    private static final Map<DBProvider, Set<String>> CREATED = Collections.synchronizedMap(new WeakHashMap<DBProvider, Set<String>>());
    /**
     * This single static lock makes reading MAX(id)+1 and inserting the row one step for all
     * sessions in this JVM.
     */
    private static final Object ID_LOCK = new Object();

    private final DBProvider provider;
    private final Map<Class, ObjectTableMapper> mappers;
    private final DatabaseAction action;
    private Connection transaction;

    public DataAccessObjectSession(DBProvider provider, Map<Class, ObjectTableMapper> mappers, DatabaseAction action) {
        this.provider = provider;
        this.mappers = mappers;
        this.action = action;
        // Tables are created here, so constructing a session already touches the database.
        createTables();
    }

    public DatabaseAction getAction() {
        return action;
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        try {
            // A second begin keeps the open transaction instead of opening another.
            if (transaction == null) {
                transaction = provider.getConnection();
                transaction.setAutoCommit(false);
            }
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        }
    }

    /**
     * Commits the transaction and gives its connection back.
     */
    public void commit() {
        if (transaction == null) {
            return;
        }
        try {
            transaction.commit();
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        } finally {
            // This runs even when commit fails, so the connection is always given back and the
            // field cleared.
            closeTransaction();
        }
    }

    /**
     * Undoes the transaction and gives its connection back.
     */
    public void rollback() {
        if (transaction == null) {
            return;
        }
        try {
            transaction.rollback();
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        } finally {
            closeTransaction();
        }
    }

    /**
     * Gives the transaction's connection back; what was not committed is undone.
     */
    public void closeTransaction() {
        if (transaction == null) {
            return;
        }
        try {
            // After a commit, this rollback has nothing left to undo; it only drops work that was
            // never committed.
            if (!transaction.getAutoCommit()) {
                transaction.rollback();
            }
            transaction.close();
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        } finally {
            // The field is cleared even when close fails, so later calls open their own
            // connections.
            transaction = null;
        }
    }

    // ---------------------------------------------------------------- writes

    /**
     * Inserts the bean; in a NORMAL session a bean without an id (negative) gets the next free id
     * first.
     */
    public void save(Object bean) {
        ObjectTableMapper mapper = getMapper(bean.getClass());
        // Held beans are saved first, so their ids exist by the time field2Value stores them.
        saveHeldBeans(mapper, bean);
        Connection conn = open();
        try {
            // The lock covers both taking the next id and the insert, so two sessions in this JVM
            // cannot take the same id.
            synchronized (ID_LOCK) {
                // Only NORMAL sessions assign ids; other actions insert whatever id the bean has.
                if (action == DatabaseAction.NORMAL && getId(bean) < 0) {
                    setField(bean, mapper.getPrimaryKeyMapper().getFieldName(), Long.valueOf(nextId(conn, mapper.getTableName(), mapper.getPrimaryKeyMapper().getColumnName())));
                }
                insert(conn, mapper, bean);
            }
        } finally {
            close(conn);
        }
    }

    /**
     * Inserts the bean with the id it has.
     */
    public void transfer(Object bean) {
        ObjectTableMapper mapper = getMapper(bean.getClass());
        Connection conn = open();
        try {
            // No held beans are saved and no id is assigned.
            insert(conn, mapper, bean);
        } finally {
            close(conn);
        }
    }

    /**
     * Updates the row with the bean's id, or inserts the bean when there is none. Returns true when
     * a row was written.
     */
    public boolean saveOrUpdate(Object bean) {
        Map<String, Object> key = new LinkedHashMap<String, Object>();
        key.put(getMapper(bean.getClass()).getPrimaryKeyMapper().getFieldName(), Long.valueOf(getId(bean)));
        // A negative id means there is no row yet, so the bean goes straight to save. If no row
        // has the id, the bean is inserted, so the result is always true.
        if (getId(bean) >= 0 && updateByFields(bean, key)) {
            return true;
        }
        save(bean);
        return true;
    }

    /**
     * Updates the rows that match the fields with the bean's values (keeping their ids), or
     * inserts the bean when none matches. Returns true when a row was written.
     */
    public boolean saveOrUpdateByFields(Object bean, Map fields) {
        List found = listByFieldValues(bean.getClass(), fields);
        if (found.isEmpty()) {
            save(bean);
            return true;
        }
        ObjectTableMapper mapper = getMapper(bean.getClass());
        // The bean takes the first match's id, so it matches a stored row, but every matching row
        // is still written.
        setField(bean, mapper.getPrimaryKeyMapper().getFieldName(), Long.valueOf(getId(found.get(0))));
        return updateByFields(bean, fields);
    }

    /**
     * Writes all the bean's columns but its id into the rows that match the fields.
     */
    public boolean updateByFields(Object bean, Map fields) {
        ObjectTableMapper mapper = getMapper(bean.getClass());
        saveHeldBeans(mapper, bean);
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (FieldColumnMapper fcm : mapper.getColumnMappers()) {
            // The id column is never written, so matched rows keep their ids.
            if (!(fcm instanceof PrimaryKeyFCMapper)) {
                values.put(fcm.getFieldName(), getField(bean, fcm.getFieldName()));
            }
        }
        // If the bean maps only an id, there is nothing to set, and this returns false.
        return updateRows(mapper, values, fields) > 0;
    }

    /**
     * Writes the field values into the row with the id.
     */
    public boolean update(Class clazz, long id, Map fields) {
        ObjectTableMapper mapper = getMapper(clazz);
        Map<String, Object> key = new LinkedHashMap<String, Object>();
        key.put(mapper.getPrimaryKeyMapper().getFieldName(), Long.valueOf(id));
        return updateRows(mapper, fields, key) > 0;
    }

    /**
     * Deletes the row with the id, with the relation rows and the children that hang on it.
     */
    public boolean deleteByPrimaryKey(Class clazz, long id) {
        ObjectTableMapper mapper = getMapper(clazz);
        // The loop runs over a copy of the mappers.
        for (ObjectTableMapper each : new ArrayList<ObjectTableMapper>(new LinkedHashMap<Class, ObjectTableMapper>(mappers).values())) {
            for (RelationFCMapper relation : each.getRelationMappers()) {
                if (relation instanceof OToMRelationFCMapper) {
                    // Children of this class's row are deleted directly by their child column,
                    // without following their own children or relations.
                    if (each == mapper) {
                        OToMRelationFCMapper otom = (OToMRelationFCMapper) relation;
                        execute("DELETE FROM " + q(getMapper(otom.getChildClass()).getTableName()) + " WHERE " + q(otom.getChildColumn()) + " = ?", Long.valueOf(id));
                    }
                } else if (each.getBeanClass() == clazz || Arrays.asList(relation.getRelatedClasses()).contains(clazz)) {
                    Class[] classes = relationClasses(each.getBeanClass(), relation);
                    execute("DELETE FROM " + q(relationTableName(each, classes)) + " WHERE " + q(relationColumn(clazz)) + " = ?", Long.valueOf(id));
                }
            }
        }
        // Dependent rows are deleted first, then the row itself.
        Map<String, Object> key = new LinkedHashMap<String, Object>();
        key.put(mapper.getPrimaryKeyMapper().getFieldName(), Long.valueOf(id));
        return deleteByFields(clazz, key);
    }

    /**
     * Deletes the rows that match every field value.
     */
    public boolean deleteByFields(Class clazz, Map fields) {
        ObjectTableMapper mapper = getMapper(clazz);
        List<Object> params = new ArrayList<Object>();
        // An empty map writes no WHERE, so every row is deleted. Null values are matched with IS
        // NULL.
        String where = where(mapper, fields, params);
        return execute("DELETE FROM " + q(mapper.getTableName()) + where, params.toArray()) > 0;
    }

    /**
     * Deletes every row of the class.
     */
    public boolean delete(Class clazz) {
        // Relation rows and children are not touched.
        return execute("DELETE FROM " + q(getMapper(clazz).getTableName())) > 0;
    }

    /**
     * Deletes the bean's row, as deleteByPrimaryKey does with its class and id.
     */
    public boolean delete(Object bean) {
        return deleteByPrimaryKey(bean.getClass(), getId(bean));
    }

    /**
     * Saves (or updates) the beans that the bean holds through CompatiableIDFCMappers, so their
     * ids are set before the bean's own row stores them.
     */
    private void saveHeldBeans(ObjectTableMapper mapper, Object bean) {
        for (FieldColumnMapper fcm : mapper.getColumnMappers()) {
            if (fcm instanceof CompatiableIDFCMapper) {
                Object held = getField(bean, fcm.getFieldName());
                // Each held bean goes through saveOrUpdate, which saves its own held beans in
                // turn.
                if (held != null) {
                    saveOrUpdate(held);
                }
            }
        }
    }

    /**
     * The bean of the mapper's class with the stored id, or null for a null id.
     */
    private Object loadHeldBean(CompatiableIDFCMapper fcm, Object id) {
        // Each held bean is loaded with its own query; it shares a connection only inside a
        // transaction.
        return id == null ? null : load(fcm.getForeignClass(), ((Number) id).longValue());
    }

    // ---------------------------------------------------------------- reads

    /**
     * The bean with the id, or null.
     */
    public Object load(Class clazz, long id) {
        ObjectTableMapper mapper = getMapper(clazz);
        List list = listByFieldValue(clazz, mapper.getPrimaryKeyMapper().getFieldName(), Long.valueOf(id));
        // If several rows share the id, the first in id order is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public List list(Class clazz) {
        // An empty map gives no condition, and rows come back in id order.
        return select(getMapper(clazz), new LinkedHashMap(), null);
    }

    public List list(Class clazz, SortInfo sortInfo) {
        return select(getMapper(clazz), new LinkedHashMap(), sortInfo);
    }

    public List listByFieldValue(Class clazz, String field, Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(field, value);
        return select(getMapper(clazz), map, null);
    }

    public List listByFieldValues(Class clazz, Map fields) {
        return select(getMapper(clazz), fields, null);
    }

    /**
     * The field's values in every row, in id order.
     */
    public List listFieldValue(Class clazz, String field) {
        ObjectTableMapper mapper = getMapper(clazz);
        FieldColumnMapper fcm = columnMapper(mapper, field);
        List<Object> result = new ArrayList<Object>();
        Connection conn = open();
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + q(fcm.getColumnName()) + " FROM " + q(mapper.getTableName())
                + " ORDER BY " + q(mapper.getPrimaryKeyMapper().getColumnName()));
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // Values pass through the column mapper as they do when loading a bean, but held
                // beans are not loaded here.
                result.add(fcm.value2Field(rs.getObject(1)));
            }
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        } finally {
            close(conn);
        }
        return result;
    }

    // ---------------------------------------------------------------- relations

    /**
     * The first relation of the owner through the mapper, holding the ids of the owner and the
     * related beans, or null.
     */
    public RelationObject getRelation(Class ownerClass, RelationFCMapper relation, long ownerId) {
        // With the owner included, each result holds the owner's id first, then the related ids.
        List<RelationObject> rows = relationRows(ownerClass, relation, ownerId, true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Removes every relation of the owner through the mapper.
     */
    public boolean removeRelation(Class ownerClass, RelationFCMapper relation, long ownerId) {
        Class[] classes = relationClasses(ownerClass, relation);
        // Only the relation table rows are removed; the beans themselves stay.
        return execute("DELETE FROM " + q(relationTableName(getMapper(ownerClass), classes)) + " WHERE "
                + q(relationColumn(ownerClass)) + " = ?", Long.valueOf(ownerId)) > 0;
    }

    /**
     * Sets the ids of the classes in the map (class to id) in every relation of the owner.
     */
    public boolean updateRelation(Class ownerClass, RelationFCMapper relation, long ownerId, Map values) {
        Class[] classes = relationClasses(ownerClass, relation);
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(relationTableName(getMapper(ownerClass), classes))).append(" SET ");
        List<Object> params = new ArrayList<Object>();
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            // Each key is a class, whose column is its upper-cased simple name plus ID.
            sql.append(q(relationColumn((Class) entry.getKey()))).append(" = ?");
            params.add(entry.getValue());
            if (it.hasNext()) {
                sql.append(", ");
            }
        }
        // Every relation of the owner is changed, not just one.
        sql.append(" WHERE ").append(q(relationColumn(ownerClass))).append(" = ?");
        params.add(Long.valueOf(ownerId));
        return execute(sql.toString(), params.toArray()) > 0;
    }

    /**
     * The relations through the mapper whose related ids match the map (simple class name to id),
     * each holding the ids of the owner and the related beans.
     */
    public List getRelationByMap(Class ownerClass, RelationFCMapper relation, Map ids) {
        Class[] classes = relationClasses(ownerClass, relation);
        List<Object> params = new ArrayList<Object>();
        StringBuilder where = new StringBuilder();
        for (Object key : ids.keySet()) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(q(key.toString().toUpperCase() + "ID")).append(" = ?");
            params.add(ids.get(key));
        }
        List<RelationObject> result = new ArrayList<RelationObject>();
        for (long[] row : queryRelation(relationTableName(getMapper(ownerClass), classes), classes, where.toString(), params)) {
            // row[0] is the relation id, and the rest are the class ids with the owner first.
            result.add(RelationObject.withIds(row[0], classes, Arrays.copyOfRange(row, 1, row.length)));
        }
        return result;
    }

    /**
     * The relations of the owner through the mapper: many-to-many ones as relation objects of the
     * related ids (with the owner's id first when withOwner is true).
     */
    List<RelationObject> relationRows(Class ownerClass, RelationFCMapper relation, long ownerId, boolean withOwner) {
        Class[] classes = relationClasses(ownerClass, relation);
        List<RelationObject> result = new ArrayList<RelationObject>();
        // Each row is the relation id, then the owner id, then the related ids, as queryRelation
        // selects them.
        for (long[] row : queryRelation(relationTableName(getMapper(ownerClass), classes), classes,
                " WHERE " + q(relationColumn(ownerClass)) + " = ?", Collections.<Object>singletonList(Long.valueOf(ownerId)))) {
            if (withOwner) {
                result.add(RelationObject.withIds(row[0], classes, Arrays.copyOfRange(row, 1, row.length)));
            } else {
                // Without the owner, row[1] is dropped and only the related classes are kept.
                result.add(RelationObject.withIds(row[0], relation.getRelatedClasses(), Arrays.copyOfRange(row, 2, row.length)));
            }
        }
        return result;
    }

    /**
     * Adds a relation of the owner to the related ids unless it exists; returns the new relation's
     * id, or -1 when it existed.
     */
    long addRelation(Class ownerClass, RelationFCMapper relation, long ownerId, long[] relatedIds) {
        Class[] classes = relationClasses(ownerClass, relation);
        String table = relationTableName(getMapper(ownerClass), classes);
        // An existing relation to the same ids is not added a second time.
        if (!findRelation(ownerClass, relation, ownerId, relatedIds).isEmpty()) {
            return -1;
        }
        // Columns are listed owner first, matching the parameters: the new id, the owner id, then
        // the related ids in mapper order.
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(q(table)).append(" (").append(q("id"));
        List<Object> params = new ArrayList<Object>();
        for (Class c : classes) {
            sql.append(", ").append(q(relationColumn(c)));
        }
        sql.append(") VALUES (?");
        for (int i = 0; i < classes.length; i++) {
            sql.append(", ?");
        }
        sql.append(")");
        Connection conn = open();
        try {
            synchronized (ID_LOCK) {
                // An empty table gives MAX null, which is read as 0, so the first relation id is
                // 1.
                long newId = nextId(conn, table);
                params.add(Long.valueOf(newId));
                params.add(Long.valueOf(ownerId));
                for (long id : relatedIds) {
                    params.add(Long.valueOf(id));
                }
                execute(conn, sql.toString(), params.toArray());
                return newId;
            }
        } finally {
            close(conn);
        }
    }

    /**
     * Removes the relation of the owner to the related ids; true when one was removed.
     */
    boolean removeRelation(Class ownerClass, RelationFCMapper relation, long ownerId, long[] relatedIds) {
        Class[] classes = relationClasses(ownerClass, relation);
        List<Object> params = new ArrayList<Object>();
        String where = relationWhere(classes, ownerId, relatedIds, params);
        return execute("DELETE FROM " + q(relationTableName(getMapper(ownerClass), classes)) + where, params.toArray()) > 0;
    }

    private List<long[]> findRelation(Class ownerClass, RelationFCMapper relation, long ownerId, long[] relatedIds) {
        Class[] classes = relationClasses(ownerClass, relation);
        List<Object> params = new ArrayList<Object>();
        String where = relationWhere(classes, ownerId, relatedIds, params);
        return queryRelation(relationTableName(getMapper(ownerClass), classes), classes, where, params);
    }

    private String relationWhere(Class[] classes, long ownerId, long[] relatedIds, List<Object> params) {
        // classes[0] is the owner, so relatedIds[i] pairs with classes[i + 1]. relatedIds must not
        // be longer than the related classes.
        StringBuilder where = new StringBuilder(" WHERE ").append(q(relationColumn(classes[0]))).append(" = ?");
        params.add(Long.valueOf(ownerId));
        for (int i = 0; i < relatedIds.length; i++) {
            where.append(" AND ").append(q(relationColumn(classes[i + 1]))).append(" = ?");
            params.add(Long.valueOf(relatedIds[i]));
        }
        return where.toString();
    }

    private List<long[]> queryRelation(String table, Class[] classes, String where, List<Object> params) {
        StringBuilder sql = new StringBuilder("SELECT ").append(q("id"));
        for (Class c : classes) {
            sql.append(", ").append(q(relationColumn(c)));
        }
        // Rows come in relation id order, so getRelation returns the lowest id.
        sql.append(" FROM ").append(q(table)).append(where).append(" ORDER BY ").append(q("id"));
        List<long[]> rows = new ArrayList<long[]>();
        Connection conn = open();
        try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            bind(ps, params.toArray());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // There is one slot for the id plus one per class; getLong reads SQL NULL as
                    // 0.
                    long[] row = new long[classes.length + 1];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getLong(i + 1);
                    }
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        } finally {
            close(conn);
        }
        return rows;
    }

    /**
     * The owner's class followed by the related classes.
     */
    static Class[] relationClasses(Class ownerClass, RelationFCMapper relation) {
        Class[] related = relation.getRelatedClasses();
        Class[] classes = new Class[related.length + 1];
        // Index 0 is the owner, and the related classes follow in the mapper's order.
        classes[0] = ownerClass;
        System.arraycopy(related, 0, classes, 1, related.length);
        return classes;
    }

    static String relationTableName(ObjectTableMapper owner, Class[] classes) {
        String[] names = new String[classes.length];
        for (int i = 0; i < classes.length; i++) {
            names[i] = classes[i].getSimpleName().toUpperCase();
        }
        // Names are sorted, so the name part does not depend on which class owns the relation. For
        // example, User with CustomRole gives the prefix plus CUSTOMROLE_USER.
        Arrays.sort(names);
        return (owner.getPrefix() == null ? ObjectTableMapper.DEFAULT_PREFIX : owner.getPrefix()) + String.join("_", names);
    }

    static String relationColumn(Class clazz) {
        // For example, class User gives column USERID. Classes with the same simple name in
        // different packages get the same column.
        return clazz.getSimpleName().toUpperCase() + "ID";
    }

    // ---------------------------------------------------------------- mapping

    /**
     * The mapper of the class or of its nearest mapped superclass.
     */
    public ObjectTableMapper getMapper(Class clazz) {
        // Walking up the superclasses lets a subclass use its parent's table.
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            ObjectTableMapper mapper = mappers.get(c);
            if (mapper != null) {
                return mapper;
            }
        }
        throw new DAOException("No table is mapped for " + clazz.getName());
    }

    private FieldColumnMapper columnMapper(ObjectTableMapper mapper, String name) {
        FieldColumnMapper fcm = mapper.findColumnMapper(name);
        if (fcm == null) {
            throw new DAOException("No column " + name + " in " + mapper.getTableName());
        }
        return fcm;
    }

    private String where(ObjectTableMapper mapper, Map fields, List<Object> params) {
        StringBuilder where = new StringBuilder();
        for (Object key : fields.keySet()) {
            FieldColumnMapper fcm = columnMapper(mapper, key.toString());
            Object value = fields.get(key);
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(q(fcm.getColumnName()));
            // Null is matched with IS NULL and adds no parameter, since = ? with a null value
            // matches no row.
            if (value == null) {
                where.append(" IS NULL");
            } else {
                where.append(" = ?");
                // Values pass through the column mapper, so a held bean becomes its id.
                params.add(fcm.field2Value(value));
            }
        }
        return where.toString();
    }

    private List select(ObjectTableMapper mapper, Map fields, SortInfo sortInfo) {
        List<Object> params = new ArrayList<Object>();
        // The id always closes the ORDER BY, so ties keep id order.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(mapper.getTableName())).append(where(mapper, fields, params)).append(" ORDER BY ");
        if (sortInfo != null) {
            for (int i = 0; i < sortInfo.size(); i++) {
                // For example, one ascending sort field gives ORDER BY "name" ASC, followed by the
                // id column.
                sql.append(q(columnMapper(mapper, sortInfo.getField(i)).getColumnName())).append(sortInfo.isAscending(i) ? " ASC, " : " DESC, ");
            }
        }
        sql.append(q(mapper.getPrimaryKeyMapper().getColumnName()));
        List<Object> result = new ArrayList<Object>();
        Connection conn = open();
        try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            bind(ps, params.toArray());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Object bean = newBean(mapper.getBeanClass());
                    for (FieldColumnMapper fcm : mapper.getColumnMappers()) {
                        // Columns are read by name, and each held bean is loaded by its id with a
                        // query of its own.
                        setField(bean, fcm.getFieldName(), fcm instanceof CompatiableIDFCMapper
                                ? loadHeldBean((CompatiableIDFCMapper) fcm, rs.getObject(fcm.getColumnName()))
                                : fcm.value2Field(rs.getObject(fcm.getColumnName())));
                    }
                    result.add(bean);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        } finally {
            close(conn);
        }
        return result;
    }

    private void insert(Connection conn, ObjectTableMapper mapper, Object bean) {
        List<FieldColumnMapper> columns = mapper.getColumnMappers();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] params = new Object[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            FieldColumnMapper fcm = columns.get(i);
            // Every mapped column is written, the id included, in mapper order.
            names.append(i == 0 ? "" : ", ").append(q(fcm.getColumnName()));
            marks.append(i == 0 ? "?" : ", ?");
            params[i] = fcm.field2Value(getField(bean, fcm.getFieldName()));
        }
        execute(conn, "INSERT INTO " + q(mapper.getTableName()) + " (" + names + ") VALUES (" + marks + ")", params);
    }

    private int updateRows(ObjectTableMapper mapper, Map values, Map key) {
        // An empty map cannot make a SET clause, so nothing is run.
        if (values.isEmpty()) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(mapper.getTableName())).append(" SET ");
        List<Object> params = new ArrayList<Object>();
        for (Iterator it = values.keySet().iterator(); it.hasNext(); ) {
            Object name = it.next();
            FieldColumnMapper fcm = columnMapper(mapper, name.toString());
            sql.append(q(fcm.getColumnName())).append(" = ?");
            params.add(fcm.field2Value(values.get(name)));
            if (it.hasNext()) {
                sql.append(", ");
            }
        }
        // The WHERE parameters follow the SET ones, matching the order of the ? marks.
        sql.append(where(mapper, key, params));
        return execute(sql.toString(), params.toArray());
    }

    // ---------------------------------------------------------------- JDBC

    private Connection open() {
        // Inside a transaction, every call shares its connection.
        if (transaction != null) {
            return transaction;
        }
        try {
            return provider.getConnection();
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        }
    }

    private void close(Connection conn) {
        // The transaction's connection stays open; commit, rollback or closeTransaction gives it
        // back.
        if (conn != transaction) {
            try {
                conn.close();
            } catch (SQLException e) {
                throw new DAOException(e.getMessage(), e);
            }
        }
    }

    private int execute(String sql, Object... params) {
        Connection conn = open();
        try {
            return execute(conn, sql, params);
        } finally {
            close(conn);
        }
    }

    private static int execute(Connection conn, String sql, Object... params) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bind(ps, params);
            return ps.executeUpdate();
        } catch (SQLIntegrityConstraintViolationException e) {
            throw new UniqueViolationException(e.getMessage(), e);
        } catch (SQLException e) {
            if (e.getSQLState() != null && e.getSQLState().startsWith("23")) {
                throw new UniqueViolationException(e.getMessage(), e);
            }
            throw new DAOException(e.getMessage(), e);
        }
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            // A plain java.util.Date is sent as a Timestamp, keeping the time of day, since JDBC
            // setObject defines no mapping for java.util.Date.
            if (value instanceof java.util.Date && !(value instanceof Timestamp)) {
                value = new Timestamp(((java.util.Date) value).getTime());
            }
            if (value == null) {
                // Types.NULL is used because no column type is known here.
                ps.setNull(i + 1, Types.NULL);
            } else {
                ps.setObject(i + 1, value);
            }
        }
    }

    private static long nextId(Connection conn, String table) {
        return nextId(conn, table, "id");
    }

    private static long nextId(Connection conn, String table, String column) {
        // On an empty table MAX is null, which getLong reads as 0, so the first id is 1.
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT MAX(" + q(column) + ") FROM " + q(table))) {
            rs.next();
            return rs.getLong(1) + 1;
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        }
    }

    static String q(String name) {
        // Quoted names keep their case, so table and column names must match exactly as written.
        return "\"" + name + "\"";
    }

    // ---------------------------------------------------------------- tables

    /**
     * Forgets which tables of the database were seen, so the next session looks for them again
     * (after the database was closed, or replaced by another at the same address).
     */
    public static void forgetCreatedTables(DBProvider provider) {
        // Only the cache is cleared; no table is dropped.
        CREATED.remove(provider);
    }

    /**
     * Creates the tables and relation tables of the mapped classes that this database lacks.
     */
    private void createTables() {
        Set<String> created;
        // The map lock guards only finding or adding the set. The set's own lock guards the
        // checks, so sessions on other databases do not wait.
        synchronized (CREATED) {
            created = CREATED.get(provider);
            if (created == null) {
                created = new HashSet<String>();
                CREATED.put(provider, created);
            }
        }
        synchronized (created) {
            for (ObjectTableMapper mapper : new ArrayList<ObjectTableMapper>(mappers.values())) {
                // Cached names skip the metadata lookup; otherwise createTable checks the database
                // first.
                if (!created.contains(mapper.getTableName())) {
                    createTable(mapper.getTableName(), tableDDL(mapper));
                    created.add(mapper.getTableName());
                }
                for (RelationFCMapper relation : mapper.getRelationMappers()) {
                    if (relation instanceof OToMRelationFCMapper) {
                        // One-to-many relations live in the child's table and need no relation
                        // table.
                        continue;
                    }
                    Class[] classes = relationClasses(mapper.getBeanClass(), relation);
                    String table = relationTableName(mapper, classes);
                    if (!created.contains(table)) {
                        String[] columns = new String[classes.length];
                        for (int i = 0; i < classes.length; i++) {
                            columns[i] = relationColumn(classes[i]);
                        }
                        // The columns are sorted, so the layout does not depend on which class
                        // owns the relation.
                        Arrays.sort(columns);
                        StringBuilder ddl = new StringBuilder("(").append(q("id")).append(" BIGINT PRIMARY KEY");
                        for (String column : columns) {
                            ddl.append(", ").append(q(column)).append(" BIGINT NOT NULL");
                        }
                        ddl.append(")");
                        createTable(table, ddl.toString());
                        created.add(table);
                    }
                }
            }
        }
    }

    private void createTable(String table, String ddl) {
        try (Connection conn = provider.getConnection()) {
            try (ResultSet rs = conn.getMetaData().getTables(null, null, table, new String[]{"TABLE"})) {
                // An existing table is kept as it is, even if its columns differ from the mapper.
                if (rs.next()) {
                    return;
                }
            }
            try (Statement st = conn.createStatement()) {
                // The DDL follows the name, for example ("id" BIGINT PRIMARY KEY, "USERID" BIGINT
                // NOT NULL).
                st.executeUpdate("CREATE TABLE " + q(table) + " " + ddl);
            }
        } catch (SQLException e) {
            throw new DAOException(e.getMessage(), e);
        }
    }

    private static String tableDDL(ObjectTableMapper mapper) {
        StringBuilder ddl = new StringBuilder("(");
        List<FieldColumnMapper> columns = mapper.getColumnMappers();
        for (int i = 0; i < columns.size(); i++) {
            FieldColumnMapper fcm = columns.get(i);
            ddl.append(i == 0 ? "" : ", ").append(q(fcm.getColumnName())).append(' ').append(sqlType(fcm));
            if (fcm instanceof PrimaryKeyFCMapper) {
                // The id column is always the primary key, so no NOT NULL is added for it.
                ddl.append(" PRIMARY KEY");
            } else if (!fcm.isNullable()) {
                ddl.append(" NOT NULL");
            }
        }
        for (String[] group : mapper.getUniqueGroups()) {
            ddl.append(", UNIQUE (");
            for (int i = 0; i < group.length; i++) {
                FieldColumnMapper fcm = mapper.findColumnMapper(group[i]);
                // A unique group may name a field or a column; unknown names are written as given.
                ddl.append(i == 0 ? "" : ", ").append(q(fcm == null ? group[i] : fcm.getColumnName()));
            }
            ddl.append(")");
        }
        return ddl.append(")").toString();
    }

    private static String sqlType(FieldColumnMapper fcm) {
        // With no size given, text columns get 255; a size of 40 gives VARCHAR(40).
        int size = fcm.getColumnSize() == null ? 255 : fcm.getColumnSize().getSize();
        switch (fcm.getSqlType()) {
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.CHAR:
                return "VARCHAR(" + size + ")";
            case Types.CLOB:
            case Types.LONGVARCHAR:
                // Long text types become LONGVARCHAR, and FLOAT and REAL become DOUBLE.
                return "LONGVARCHAR";
            case Types.FLOAT:
            case Types.REAL:
                return "DOUBLE";
            default:
                // Other types take their JDBC name, so Types.BIGINT gives BIGINT. An unknown code
                // throws IllegalArgumentException.
                return JDBCType.valueOf(fcm.getSqlType()).getName();
        }
    }

    // ---------------------------------------------------------------- beans

    private static long getId(Object bean) {
        if (bean instanceof DAOBean) {
            return ((DAOBean) bean).getId();
        }
        // Beans that are not DAOBeans need an id field, found the same way findField finds any
        // field.
        Object id = getField(bean, "id");
        // A null id counts as -1, the same as a new bean.
        return id == null ? -1 : ((Number) id).longValue();
    }

    private static Object newBean(Class clazz) {
        try {
            // A no-argument constructor is required, though it may be private.
            Constructor constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DAOException("Cannot create " + clazz.getName() + ": " + e, e);
        }
    }

    static Field findField(Class clazz, String name) {
        // The exact name is searched up the whole hierarchy before any case-insensitive match, so
        // an exact match in a superclass wins over a case-only match in the class.
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped, because they hold no row data.
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
        }
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(name) && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
        }
        throw new DAOException("No field " + name + " in " + clazz.getName());
    }

    static Object getField(Object bean, String name) {
        try {
            Field field = findField(bean.getClass(), name);
            field.setAccessible(true);
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new DAOException(e.getMessage(), e);
        }
    }

    static void setField(Object bean, String name, Object value) {
        try {
            Field field = findField(bean.getClass(), name);
            field.setAccessible(true);
            Object converted = convert(value, field.getType());
            // Null is never written into a primitive field, which keeps its current value.
            if (converted != null || !field.getType().isPrimitive()) {
                field.set(bean, converted);
            }
        } catch (IllegalAccessException e) {
            throw new DAOException(e.getMessage(), e);
        }
    }

    private static Object convert(Object value, Class type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == long.class || type == Long.class) {
            // Numbers are narrowed or widened, and strings are parsed, throwing
            // NumberFormatException when they are not numbers.
            return Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
        }
        if (type == boolean.class || type == Boolean.class) {
            // A number is true when its int value is not 0; a string is true only when it reads
            // "true", ignoring case.
            return Boolean.valueOf(value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.parseBoolean(value.toString()));
        }
        if (type == double.class || type == Double.class) {
            // Double, float and short accept only numbers; anything else throws
            // ClassCastException.
            return Double.valueOf(((Number) value).doubleValue());
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(((Number) value).floatValue());
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(((Number) value).shortValue());
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == java.util.Date.class && value instanceof java.util.Date) {
            return new java.util.Date(((java.util.Date) value).getTime());
        }
        // Anything else is returned as it is, and a mismatched type then fails in Field.set with
        // IllegalArgumentException.
        return value;
    }
}
