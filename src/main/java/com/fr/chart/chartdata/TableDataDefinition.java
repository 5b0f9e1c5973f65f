package com.fr.chart.chartdata;

import com.fr.base.TableData;
import com.fr.base.chart.chartdata.BaseTableDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A chart data definition over the rows of a table data.
 */
public abstract class TableDataDefinition extends TopDefinition implements BaseTableDefinition {

    private static final long serialVersionUID = 1L;

    private TableData tableData;

    @Override
    public TableData getTableData() {
        return tableData;
    }

    @Override
    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    /**
     * Reads the rows of the table data with the calculator and turns them into chart data; null
     * when there is no table data or it can't be read, such as a data set that is absent.
     */
    public ChartData calcu4ChartData(Calculator calculator, DataProcessor processor) {
        // With no table data the result is null, not empty chart data, and callers must handle
        // that.
        if (tableData == null) {
            return null;
        }
        try {
            return createChartData(tableData.createDataModel(calculator));
        } catch (TableDataException | IllegalArgumentException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Turns the rows into chart data.
     */
    protected abstract ChartData createChartData(DataModel dataModel) throws TableDataException;

    /**
     * The index of the named column, or -1.
     */
    protected static int columnIndex(DataModel dataModel, String name) throws TableDataException {
        // The first column with the name wins, matched exactly. A null name matches only a null
        // column name.
        for (int i = 0; i < dataModel.getColumnCount(); i++) {
            if (ComparatorUtils.equals(dataModel.getColumnName(i), name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
            tableData = (TableData) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Table data that is not XMLable is not written, so it is absent after the XML is read
        // back.
        if (tableData instanceof XMLable) {
            GeneralXMLTools.writeXMLable(writer, (XMLable) tableData, "TableData");
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableDataDefinition && super.equals(obj)
                && ComparatorUtils.equals(((TableDataDefinition) obj).tableData, tableData);
    }
}
