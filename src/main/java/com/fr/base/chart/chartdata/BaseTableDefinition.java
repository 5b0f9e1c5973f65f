package com.fr.base.chart.chartdata;

import com.fr.script.Calculator;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.TableData;

/**
 * A data definition that reads a table data.
 */
public interface BaseTableDefinition extends TopDefinitionProvider {

    TableData getTableData();

    /**
     * Replaces the table data that calcu4ChartData reads.
     */
    void setTableData(TableData tableData);

    /**
     * Reads the rows of the table data with the calculator and turns them into chart data, as
     * the processor says.
     */
    ChartData calcu4ChartData(Calculator calculator, DataProcessor processor);
}
