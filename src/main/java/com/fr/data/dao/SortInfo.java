package com.fr.data.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields a list is sorted by, each ascending or descending.
 */
public class SortInfo {

    /**
     * The two lists run in step, kept in the order of addition: index i of each describes the same
     * field.
     */
    private List<String> fields = new ArrayList<String>();
    private List<Boolean> ascending = new ArrayList<Boolean>();

    public void addSortInfo(String field, boolean asc) {
        fields.add(field);
        ascending.add(asc);
    }

    public int size() {
        return fields.size();
    }

    public String getField(int index) {
        return fields.get(index);
    }

    public boolean isAscending(int index) {
        return ascending.get(index);
    }
}
