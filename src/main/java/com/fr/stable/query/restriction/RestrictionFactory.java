package com.fr.stable.query.restriction;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * Builds restrictions.
 */
public class RestrictionFactory {

    /**
     * The column equals the value.
     */
    public static Restriction eq(final String column, final Object value) {
        return new Restriction() {
            @Override
            public void appendSql(StringBuilder sql, List<Object> params, ColumnNames names) {
                // The value goes in as a parameter, never into the SQL text.
                sql.append(names.column(column)).append(" = ?");
                params.add(value);
            }

            @Override
            public boolean accept(Function<String, Object> values) {
                // Compared with equals, so an Integer 1 does not match a Long 1.
                return Objects.equals(values.apply(column), value);
            }
        };
    }

    /**
     * Every one of the restrictions holds.
     */
    public static Restriction and(final Restriction[] restrictions) {
        return new Restriction() {
            @Override
            public void appendSql(StringBuilder sql, List<Object> params, ColumnNames names) {
                // Parentheses keep the group whole when it sits inside other conditions.
                sql.append("(");
                for (int i = 0; i < restrictions.length; i++) {
                    if (i > 0) {
                        sql.append(" AND ");
                    }
                    // Parameters are added in the same order as their placeholders.
                    restrictions[i].appendSql(sql, params, names);
                }
                sql.append(")");
            }

            @Override
            public boolean accept(Function<String, Object> values) {
                for (Restriction restriction : restrictions) {
                    // Stops at the first restriction that fails.
                    if (!restriction.accept(values)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * Every one of the restrictions holds.
     */
    public static Restriction and(Restriction first, Restriction... rest) {
        // For example, and(a, b, c) gives the array [a, b, c].
        Restriction[] all = new Restriction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return and(all);
    }

    /**
     * The column is greater than or equal to the value; a null value restricts nothing.
     */
    public static Restriction gte(String column, Object value) {
        return compare(column, ">=", value);
    }

    /**
     * The column is less than the value; a null value restricts nothing.
     */
    public static Restriction lt(String column, Object value) {
        return compare(column, "<", value);
    }

    private static Restriction compare(final String column, final String op, final Object value) {
        return new Restriction() {
            @Override
            public void appendSql(StringBuilder sql, List<Object> params, ColumnNames names) {
                // "1 = 1" keeps the SQL well-formed inside an AND group and adds no parameter.
                if (value == null) {
                    sql.append("1 = 1");
                    return;
                }
                sql.append(names.column(column)).append(' ').append(op).append(" ?");
                params.add(value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public boolean accept(Function<String, Object> values) {
                if (value == null) {
                    return true;
                }
                Object actual = values.apply(column);
                // A missing value never passes, just as a null column fails >= and < in SQL.
                if (actual == null) {
                    return false;
                }
                // The stored value must be Comparable with the given one, or a ClassCastException
                // is thrown.
                int order = ((Comparable<Object>) actual).compareTo(value);
                return ">=".equals(op) ? order >= 0 : "<".equals(op) ? order < 0 : order == 0;
            }
        };
    }
}
