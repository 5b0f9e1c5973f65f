package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;

/**
 * Creates query conditions.
 */
public class QueryFactory {

    /**
     * A condition that matches every row.
     */
    public static QueryCondition create() {
        // Each call returns a new condition with no restrictions, no order and every row.
        return new QueryCondition();
    }
}
