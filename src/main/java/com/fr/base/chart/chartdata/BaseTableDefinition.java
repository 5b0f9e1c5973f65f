package com.fr.base.chart.chartdata;

import com.fr.base.TableData;

/**
 * A data definition that reads a table data.
 */
public interface BaseTableDefinition extends TopDefinitionProvider {

    TableData getTableData();

    void setTableData(TableData tableData);
}
