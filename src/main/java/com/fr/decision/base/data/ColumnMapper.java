package com.fr.decision.base.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the field names of a bean to the column names of its entity, given as pairs.
 */
public class ColumnMapper {

    private final Map<String, String> columns = new HashMap<String, String>();

    /**
     * Pairs are read as field, column, field, column and so on. With an odd length the last name
     * is dropped, and a field given twice keeps its later column. For example, {"userName",
     * "user_name", "id"} maps userName to user_name and leaves id unmapped.
     */
    public ColumnMapper(String[] pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            columns.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * The column of the field; a field not mapped keeps its name.
     */
    public String getColumn(String field) {
        String column = columns.get(field);
        // An unmapped field comes back as itself, e.g. getColumn("id") gives "id".
        return column == null ? field : column;
    }
}
