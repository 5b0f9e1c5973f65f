package com.fr.chart.chartdata;

import com.fr.base.TableData;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories from one column and series from another: each value sums up the value column over
 * the rows of its category and series. Without a series column the value column is the one
 * series.
 */
public class OneValueCDDefinition extends NormalTableDataDefinition {

    private static final long serialVersionUID = 1L;

    private String seriesColumnName = "";
    private String valueColumnName = "";
    private DataFunction dataFunction = new SumFunction();

    public OneValueCDDefinition() {
    }

    public OneValueCDDefinition(TableData tableData, String seriesColumnName, String categoryName,
                                String valueColumnName, DataFunction dataFunction) {
        setTableData(tableData);
        setCategoryName(categoryName);
        this.seriesColumnName = seriesColumnName;
        this.valueColumnName = valueColumnName;
        // A null function becomes a sum, so newFunction always has a template to clone.
        this.dataFunction = dataFunction == null ? new SumFunction() : dataFunction;
    }

    public String getSeriesColumnName() {
        return seriesColumnName;
    }

    public void setSeriesColumnName(String seriesColumnName) {
        this.seriesColumnName = seriesColumnName;
    }

    public String getValueColumnName() {
        return valueColumnName;
    }

    public void setValueColumnName(String valueColumnName) {
        this.valueColumnName = valueColumnName;
    }

    public DataFunction getDataFunction() {
        return dataFunction;
    }

    @Override
    protected ChartData createChartData(DataModel dataModel) throws TableDataException {
        int categoryColumn = columnIndex(dataModel, getCategoryName());
        // An empty series column name means no series column. Every row then goes to one series
        // named after the value column.
        int seriesColumn = StringUtils.isEmpty(seriesColumnName) ? -1 : columnIndex(dataModel, seriesColumnName);
        int valueColumn = columnIndex(dataModel, valueColumnName);
        List<Object> categories = new ArrayList<Object>();
        List<Object> series = new ArrayList<Object>();
        List<List<DataFunction>> functions = new ArrayList<List<DataFunction>>();
        for (int row = 0; row < dataModel.getRowCount(); row++) {
            // Without a category column, every row falls into the single category "".
            Object category = categoryColumn < 0 ? "" : dataModel.getValueAt(row, categoryColumn);
            Object name = seriesColumn < 0 ? valueColumnName : dataModel.getValueAt(row, seriesColumn);
            // Categories and series keep the order in which they first appear. contains and
            // indexOf compare with equals, so each row costs time in proportion to the distinct
            // values seen so far.
            if (!categories.contains(category)) {
                categories.add(category);
            }
            int s = series.indexOf(name);
            if (s < 0) {
                s = series.size();
                series.add(name);
                functions.add(new ArrayList<DataFunction>());
            }
            List<DataFunction> seriesFunctions = functions.get(s);
            int c = categories.indexOf(category);
            // A series first seen after other categories exist has a short list. For example, a
            // series first met at category index 2 is padded to [null, null, null] before slot 2
            // gets its function.
            while (seriesFunctions.size() <= c) {
                seriesFunctions.add(null);
            }
            // One function for each pair of series and category, cloned from the template, so the
            // sums of different cells never mix.
            if (seriesFunctions.get(c) == null) {
                seriesFunctions.set(c, newFunction());
            }
            // Without a value column, the function is still made but gets no data, and its cell
            // holds the result of an empty function.
            if (valueColumn >= 0) {
                ChartDataUtils.addDataToFunction(seriesFunctions.get(c), dataModel.getValueAt(row, valueColumn));
            }
        }
        Object[][] values = new Object[series.size()][categories.size()];
        for (int s = 0; s < series.size(); s++) {
            List<DataFunction> seriesFunctions = functions.get(s);
            for (int c = 0; c < categories.size(); c++) {
                // Pairs never seen in any row stay null, which NormalChartData reads as empty.
                values[s][c] = c < seriesFunctions.size() && seriesFunctions.get(c) != null ? seriesFunctions.get(c).getResult() : null;
            }
        }
        return new NormalChartData(categories.toArray(), series.toArray(), values);
    }

    private DataFunction newFunction() {
        try {
            DataFunction function = (DataFunction) dataFunction.clone();
            // Reset after cloning, so no state of the template carries into a cell's function.
            function.reset();
            return function;
        } catch (CloneNotSupportedException e) {
            // The template can't be copied, so the chart data can't be built. The error is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "OneValueAttr".equals(reader.getTagName())) {
            seriesColumnName = reader.getAttrAsString("seriesColumnName", "");
            valueColumnName = reader.getAttrAsString("valueColumnName", "");
            dataFunction = readFunction(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(getClass().getSimpleName());
        super.writeXML(writer);
        writer.startTAG("OneValueAttr").attr("seriesColumnName", seriesColumnName).attr("valueColumnName", valueColumnName)
                .attr("function", dataFunction.getClass().getName()).end();
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OneValueCDDefinition && super.equals(obj)
                && ComparatorUtils.equals(((OneValueCDDefinition) obj).seriesColumnName, seriesColumnName)
                && ComparatorUtils.equals(((OneValueCDDefinition) obj).valueColumnName, valueColumnName)
                && ComparatorUtils.equals(((OneValueCDDefinition) obj).dataFunction, dataFunction);
    }
}
