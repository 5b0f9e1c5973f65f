package com.fr.stable.query.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of query results with the number of rows the whole query matches.
 */
public class DataList<T> {

    private List<T> list = new ArrayList<T>();
    /**
     * Rows the whole query matches, not the size of this page; stays 0 unless set.
     */
    private long totalCount;

    /**
     * The names of the columns of each row, when the rows are arrays of column values.
     */
    private String[] columnNames = new String[0];

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * Starts as an empty array rather than null.
     */
    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }
}
