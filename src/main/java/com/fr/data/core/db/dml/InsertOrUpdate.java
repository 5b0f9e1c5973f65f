package com.fr.data.core.db.dml;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns an insert or an update of a row writes, with their types and values.
 */
public class InsertOrUpdate {

    private final boolean update;
    private final List<String> columns = new ArrayList<String>();
    private final List<Integer> types = new ArrayList<Integer>();
    private final List<Object> values = new ArrayList<Object>();

    public InsertOrUpdate(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }

    /**
     * The three lists always grow together, so the column, type and value at one position belong
     * to each other.
     */
    public void addColumn(String column, int type, Object value) {
        columns.add(column);
        types.add(type);
        values.add(value);
    }

    public int getColumnCount() {
        return columns.size();
    }
}
