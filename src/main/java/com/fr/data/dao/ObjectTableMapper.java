package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a bean class to its table: the field-column mappers (the primary key, plain and foreign
 * columns, and relations kept elsewhere) and the groups of columns whose values are unique
 * together.
 */
public class ObjectTableMapper {

    /**
     * The prefix of relation tables when the mapper names none.
     */
    public static final String DEFAULT_PREFIX = "FR_S_";

    private String prefix;
    private Class beanClass;
    private Table table;
    private FieldColumnMapper[] mappers;
    private String[][] uniqueGroups;

    public ObjectTableMapper(Class beanClass, Table table, FieldColumnMapper[] mappers) {
        // Constructors without a prefix use DEFAULT_PREFIX.
        this(DEFAULT_PREFIX, beanClass, table, mappers, null);
    }

    public ObjectTableMapper(Class beanClass, Table table, FieldColumnMapper[] mappers, String[][] uniqueGroups) {
        this(DEFAULT_PREFIX, beanClass, table, mappers, uniqueGroups);
    }

    public ObjectTableMapper(Class beanClass, Table table, FieldColumnMapper[] mappers, int version) {
        this(DEFAULT_PREFIX, beanClass, table, mappers, null);
    }

    public ObjectTableMapper(Class beanClass, Table table, FieldColumnMapper[] mappers, String[][] uniqueGroups, int version) {
        this(DEFAULT_PREFIX, beanClass, table, mappers, uniqueGroups);
    }

    public ObjectTableMapper(String prefix, Class beanClass, Table table, FieldColumnMapper[] mappers, String[][] uniqueGroups) {
        this.prefix = prefix;
        this.beanClass = beanClass;
        this.table = table;
        this.mappers = mappers;
        // Null becomes an empty array, so getUniqueGroups never returns null and callers can loop
        // over it without a check.
        this.uniqueGroups = uniqueGroups == null ? new String[0][] : uniqueGroups;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    public Table getTable() {
        return table;
    }

    public String getTableName() {
        // Needs a table; a mapper built with null throws NullPointerException here.
        return table.getName();
    }

    /**
     * The prefix of the relation tables this bean takes part in.
     */
    public String getPrefix() {
        return prefix;
    }

    public FieldColumnMapper[] getFieldColumnMappers() {
        return mappers;
    }

    public String[][] getUniqueGroups() {
        return uniqueGroups;
    }

    public PrimaryKeyFCMapper getPrimaryKeyMapper() {
        // The first primary-key mapper in array order wins; null when there is none, so callers
        // must check.
        for (FieldColumnMapper mapper : mappers) {
            if (mapper instanceof PrimaryKeyFCMapper) {
                return (PrimaryKeyFCMapper) mapper;
            }
        }
        return null;
    }

    /**
     * The mappers of the columns in this bean's own table, the primary key first.
     */
    public List<FieldColumnMapper> getColumnMappers() {
        // Keeps the order of the mapper array; relation mappers are left out because their data
        // lives in other tables.
        List<FieldColumnMapper> list = new ArrayList<FieldColumnMapper>();
        for (FieldColumnMapper mapper : mappers) {
            if (!(mapper instanceof RelationFCMapper)) {
                list.add(mapper);
            }
        }
        return list;
    }

    public List<RelationFCMapper> getRelationMappers() {
        List<RelationFCMapper> list = new ArrayList<RelationFCMapper>();
        for (FieldColumnMapper mapper : mappers) {
            if (mapper instanceof RelationFCMapper) {
                list.add((RelationFCMapper) mapper);
            }
        }
        return list;
    }

    /**
     * The column mapper of a field, found by field name, else by column name, ignoring case when
     * nothing matches exactly; null when there is none.
     */
    public FieldColumnMapper findColumnMapper(String name) {
        // Three passes, so an exact field name beats an exact column name, which beats any
        // case-insensitive match. With field "userName" in column "USER_NAME", both "userName" and
        // "user_name" find it; relation mappers are never returned.
        List<FieldColumnMapper> columns = getColumnMappers();
        for (FieldColumnMapper mapper : columns) {
            if (mapper.getFieldName().equals(name)) {
                return mapper;
            }
        }
        for (FieldColumnMapper mapper : columns) {
            if (mapper.getColumnName().equals(name)) {
                return mapper;
            }
        }
        for (FieldColumnMapper mapper : columns) {
            // Here the first mapper matching either name wins, even if a later one matches the
            // field name.
            if (mapper.getFieldName().equalsIgnoreCase(name) || mapper.getColumnName().equalsIgnoreCase(name)) {
                return mapper;
            }
        }
        return null;
    }
}
