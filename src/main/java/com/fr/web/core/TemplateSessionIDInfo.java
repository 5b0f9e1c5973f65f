package com.fr.web.core;

import com.fr.data.TableDataSource;

import java.util.Map;

/**
 * A session that shows a template, whose data sets are found through its table data source.
 */
public class TemplateSessionIDInfo extends SessionIDInfor {

    private final TableDataSource tableDataSource;

    public TemplateSessionIDInfo(String relativePath, Map<String, Object> parameters, TableDataSource tableDataSource) {
        super(relativePath, parameters);
        this.tableDataSource = tableDataSource;
    }

    /**
     * Returns where the session's data sets are found by name.
     */
    public TableDataSource getTableDataSource() {
        return tableDataSource;
    }
}
