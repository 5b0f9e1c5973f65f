package com.fr.data.api;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;

/**
 * Finds the data sets a calculation may use.
 */
public class TableDataAssist {

    /**
     * The data set of the name in the template the calculator works for (its
     * {@link TableDataSource#KEY} attribute), or null when there is none.
     */
    public static TableData getTableData(Calculator calculator, String name) {
        if (calculator == null || name == null) {
            return null;
        }
        Object source = calculator.getAttribute(TableDataSource.KEY);
        // Anything but a TableDataSource under the key, including nothing, gives null rather than
        // an error.
        return source instanceof TableDataSource ? ((TableDataSource) source).getTableData(name) : null;
    }
}
