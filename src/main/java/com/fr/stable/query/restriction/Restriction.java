package com.fr.stable.query.restriction;

import java.util.List;
import java.util.function.Function;

/**
 * A condition on the columns of stored entities, written as an SQL condition whose values are
 * parameters.
 */
public interface Restriction {

    /**
     * Appends the condition to the SQL and its values to the parameters, naming each column as
     * the mapper gives it.
     */
    void appendSql(StringBuilder sql, List<Object> params, ColumnNames names);

    /**
     * Whether an object kept in memory, whose column values the function gives, meets the
     * condition.
     */
    boolean accept(Function<String, Object> values);

    /**
     * Maps the names used in restrictions to column names.
     */
    interface ColumnNames {
        /**
         * Called for each column a restriction writes into the SQL; the result is appended as it
         * is.
         */
        String column(String name);
    }
}
