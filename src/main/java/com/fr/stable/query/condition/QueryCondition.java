package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.List;

/**
 * What a query asks for: restrictions that all hold, the order, and the page of rows.
 */
public class QueryCondition {

    /**
     * All restrictions must hold; an empty list restricts nothing.
     */
    private final List<Restriction> restrictions = new ArrayList<Restriction>();
    private String sortColumn;
    private boolean sortDesc;
    private long skip;
    /**
     * -1 by default, so a new condition returns every row.
     */
    private long count = -1;

    public QueryCondition addRestriction(Restriction restriction) {
        restrictions.add(restriction);
        return this;
    }

    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    /**
     * Orders the rows by the column.
     */
    public QueryCondition addSort(String column, boolean desc) {
        // A second call replaces the order, since only one sort column is kept.
        this.sortColumn = column;
        this.sortDesc = desc;
        return this;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public boolean isSortDesc() {
        return sortDesc;
    }

    /**
     * Skips the first rows.
     */
    public QueryCondition skip(long skip) {
        this.skip = skip;
        return this;
    }

    public long getSkip() {
        return skip;
    }

    /**
     * Returns at most this many rows; a negative count returns all.
     */
    public QueryCondition count(long count) {
        this.count = count;
        return this;
    }

    public long getCount() {
        return count;
    }
}
