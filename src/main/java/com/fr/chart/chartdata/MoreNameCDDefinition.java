package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.data.util.function.DataFunction;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Categories from one column, a series per summary column: each value sums up the column over
 * the rows of its category.
 */
public class MoreNameCDDefinition extends NormalTableDataDefinition {

    private static final long serialVersionUID = 1L;

    private ChartSummaryColumn[] chartSummaryColumn = new ChartSummaryColumn[0];

    public ChartSummaryColumn[] getChartSummaryColumn() {
        return chartSummaryColumn;
    }

    public void setChartSummaryColumn(ChartSummaryColumn[] chartSummaryColumn) {
        this.chartSummaryColumn = chartSummaryColumn;
    }

    @Override
    protected ChartData createChartData(DataModel dataModel) throws TableDataException {
        int categoryColumn = columnIndex(dataModel, getCategoryName());
        List<Object> categories = new ArrayList<Object>();
        List<DataFunction[]> functions = new ArrayList<DataFunction[]>();
        for (int row = 0; row < dataModel.getRowCount(); row++) {
            // A negative category column index puts every row in one category, labelled with an
            // empty string.
            Object category = categoryColumn < 0 ? "" : dataModel.getValueAt(row, categoryColumn);
            // indexOf uses equals, so categories keep the order they are first seen in, one linear
            // search per row.
            int index = categories.indexOf(category);
            if (index < 0) {
                index = categories.size();
                categories.add(category);
                // Each new category gets its own fresh functions, one per summary column, in
                // column order.
                functions.add(newFunctions());
            }
            for (int s = 0; s < chartSummaryColumn.length; s++) {
                int column = columnIndex(dataModel, chartSummaryColumn[s].getName());
                // A summary column not found is skipped, so its values stay at the function's
                // reset result.
                if (column >= 0) {
                    ChartDataUtils.addDataToFunction(functions.get(index)[s], dataModel.getValueAt(row, column));
                }
            }
        }
        Object[] series = new Object[chartSummaryColumn.length];
        // Indexed series first: values[s][c] is column s summed up over category c. With a sum,
        // rows (A,1), (B,2), (A,3) give A=4, B=2.
        Object[][] values = new Object[chartSummaryColumn.length][categories.size()];
        for (int s = 0; s < chartSummaryColumn.length; s++) {
            series[s] = chartSummaryColumn[s].getSeriesName();
            for (int c = 0; c < categories.size(); c++) {
                values[s][c] = functions.get(c)[s].getResult();
            }
        }
        return new NormalChartData(categories.toArray(), series, values);
    }

    private DataFunction[] newFunctions() {
        // Clones each column's function so every category accumulates on its own; reset clears any
        // state the clone brought along.
        DataFunction[] functions = new DataFunction[chartSummaryColumn.length];
        for (int s = 0; s < functions.length; s++) {
            try {
                functions[s] = (DataFunction) chartSummaryColumn[s].getFunction().clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            functions[s].reset();
        }
        return functions;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isAttr()) {
            // Reset on the element's attributes, before its ChartSummaryColumn children arrive and
            // append.
            chartSummaryColumn = new ChartSummaryColumn[0];
        } else if ("ChartSummaryColumn".equals(reader.getTagName())) {
            ChartSummaryColumn column = new ChartSummaryColumn(reader.getAttrAsString("name", null),
                    reader.getAttrAsString("customName", null), readFunction(reader));
            // Grows by one per column, so the order in the file becomes the series order.
            chartSummaryColumn = Arrays.copyOf(chartSummaryColumn, chartSummaryColumn.length + 1);
            chartSummaryColumn[chartSummaryColumn.length - 1] = column;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The tag is the runtime class's simple name, so a subclass writes its own tag.
        writer.startTAG(getClass().getSimpleName());
        super.writeXML(writer);
        for (ChartSummaryColumn column : chartSummaryColumn) {
            // The function is written as its class name.
            writer.startTAG("ChartSummaryColumn").attr("name", column.getName()).attr("customName", column.getCustomName())
                    .attr("function", column.getFunction().getClass().getName()).end();
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MoreNameCDDefinition clone = (MoreNameCDDefinition) super.clone();
        // Copies the array but shares the ChartSummaryColumn objects, so setting the array on one
        // side leaves the other alone.
        clone.chartSummaryColumn = chartSummaryColumn.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Arrays.equals compares in order, so the same columns in another order are unequal.
        return obj instanceof MoreNameCDDefinition && super.equals(obj)
                && Arrays.equals(((MoreNameCDDefinition) obj).chartSummaryColumn, chartSummaryColumn);
    }
}
