package com.fr.data;

import com.fr.base.TableData;
import com.fr.stable.script.CalculatorKey;

/**
 * Finds data sets by name.
 */
public interface TableDataSource {

    /**
     * Key under which a calculator holds the table data source of its template.
     */
    CalculatorKey KEY = CalculatorKey.createKey("TableDataSource");

    /**
     * Returns the data set of the given name, or null.
     */
    TableData getTableData(String name);
}
