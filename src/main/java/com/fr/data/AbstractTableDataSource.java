package com.fr.data;

import com.fr.base.TableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data sets of a template, by name, in the order they were put.
 */
public abstract class AbstractTableDataSource implements TableDataSource, Cloneable {

    /**
     * The names of the data sets in order.
     */
    private List<String> tableDataList = new ArrayList<String>();
    /**
     * The list gives the order, the map the lookup; both must hold the same names.
     */
    private Map<String, TableData> tableDataMap = new HashMap<String, TableData>();

    @Override
    public TableData getTableData(String name) {
        return tableDataMap.get(name);
    }

    /**
     * Puts the data set under the name, replacing one of that name in its place.
     */
    public void putTableData(String name, TableData tableData) {
        // A new name goes last; a replaced data set keeps its place.
        if (!tableDataMap.containsKey(name)) {
            tableDataList.add(name);
        }
        tableDataMap.put(name, tableData);
    }

    /**
     * Drops the data set of the name.
     */
    public void removeTableData(String name) {
        // With no such name both removals do nothing.
        tableDataList.remove(name);
        tableDataMap.remove(name);
    }

    public Iterator<String> getTableDataNameIterator() {
        return tableDataList.iterator();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractTableDataSource clone = (AbstractTableDataSource) super.clone();
        // The clone gets its own list and map, so putting or removing in one leaves the other as
        // it was; the data sets themselves are shared.
        clone.tableDataList = new ArrayList<String>(tableDataList);
        clone.tableDataMap = new HashMap<String, TableData>(tableDataMap);
        return clone;
    }
}
