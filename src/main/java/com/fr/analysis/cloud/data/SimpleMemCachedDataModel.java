package com.fr.analysis.cloud.data;

import com.fr.general.data.DataModel;
import com.fr.stable.query.data.DataList;

import java.util.List;

/**
 * The rows of a metric query, held in memory.
 */
public class SimpleMemCachedDataModel implements DataModel {

    private final String[] columnNames;
    private final List<Object[]> rows;

    /**
     * Column names and rows are taken once, here; each row is an array indexed by column position.
     */
    public SimpleMemCachedDataModel(DataList<Object[]> data) {
        this.columnNames = data.getColumnNames();
        this.rows = data.getList();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Indices are zero-based. An index out of range throws, as the list or array does.
        return rows.get(row)[column];
    }
}
