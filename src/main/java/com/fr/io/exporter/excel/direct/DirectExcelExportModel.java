package com.fr.io.exporter.excel.direct;

import com.fr.data.TableDataSource;

import java.util.Map;

/**
 * What a direct export reads: the data set by name from a source, its parameters, and the
 * columns to write (all when none are named).
 */
public class DirectExcelExportModel {

    private TableDataSource dataSource;
    private String sessionID;
    /**
     * Names the data set to read out of the data source.
     */
    private String dsName;
    private Map<String, Object> parameters;
    private String[] columnNames;

    public TableDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(TableDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * The array is kept as given, not copied, so later changes to it show through here.
     */
    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }
}
