package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set that holds its rows itself: typed, named columns and rows of values. Its XML keeps
 * the columns and every row, so the data set reads back as it was written.
 */
public class EmbeddedTableData implements TableData, XMLable {

    private List<String> columnNames = new ArrayList<String>();
    private List<Class<?>> columnClasses = new ArrayList<Class<?>>();
    private List<List<Object>> rows = new ArrayList<List<Object>>();

    /**
     * Copies the rows that the data set gives with the calculator's parameters.
     */
    public static EmbeddedTableData embedify(TableData tableData, Calculator calculator) throws TableDataException {
        // The rows are copied now, so later changes in the source data set don't show here.
        DataModel model = tableData.createDataModel(calculator);
        EmbeddedTableData embedded = new EmbeddedTableData();
        for (int c = 0; c < model.getColumnCount(); c++) {
            // A DataModel gives no column types, so every column is typed as Object.
            embedded.addColumn(model.getColumnName(c), Object.class);
        }
        for (int r = 0; r < model.getRowCount(); r++) {
            List<Object> row = new ArrayList<Object>();
            for (int c = 0; c < model.getColumnCount(); c++) {
                row.add(model.getValueAt(r, c));
            }
            embedded.addRow(row);
        }
        return embedded;
    }

    public void addColumn(String name, Class<?> type) {
        columnNames.add(name);
        columnClasses.add(type);
    }

    /**
     * Adds a row whose values stand in the order of the columns.
     */
    public void addRow(List row) {
        // The row is copied, so later changes to the caller's list don't reach the data set.
        rows.add(new ArrayList<Object>(row));
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int column) {
        return columnNames.get(column);
    }

    public Class<?> getColumnClass(int column) {
        return columnClasses.get(column);
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The value at the row and column; null where the row is shorter.
     */
    public Object getValueAt(int row, int column) {
        List<Object> values = rows.get(row);
        return column < values.size() ? values.get(column) : null;
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return new ParameterProvider[0];
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        // The model is a live view: rows added after it is made show through.
        return new DataModel() {
            @Override
            public int getColumnCount() {
                return EmbeddedTableData.this.getColumnCount();
            }

            @Override
            public String getColumnName(int column) {
                return EmbeddedTableData.this.getColumnName(column);
            }

            @Override
            public int getRowCount() {
                return EmbeddedTableData.this.getRowCount();
            }

            @Override
            public Object getValueAt(int row, int column) {
                return EmbeddedTableData.this.getValueAt(row, column);
            }
        };
    }

    /**
     * Reads the Column elements, then each R element (a row) with its C elements (the cells),
     * each holding its value as an O element or nothing for null.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // The root element's attributes start a new read, so contents read earlier are dropped.
        if (reader.isAttr()) {
            columnNames = new ArrayList<String>();
            columnClasses = new ArrayList<Class<?>>();
            rows = new ArrayList<List<Object>>();
            return;
        }
        String tag = reader.getTagName();
        if ("Column".equals(tag)) {
            Class<?> type;
            try {
                type = GeneralUtils.classForName(reader.getAttrAsString("class", Object.class.getName()));
            } catch (ClassNotFoundException e) {
                // An unknown class still gives a column, typed as Object.
                type = Object.class;
            }
            addColumn(reader.getAttrAsString("name", ""), type);
        } else if ("R".equals(tag)) {
            // R starts a row, each C adds a null cell to it, and an O inside a C fills that last
            // cell. A C with no O stays null, and an O must come after its C.
            rows.add(new ArrayList<Object>());
        } else if ("C".equals(tag)) {
            rows.get(rows.size() - 1).add(null);
        } else if ("O".equals(tag)) {
            List<Object> row = rows.get(rows.size() - 1);
            row.set(row.size() - 1, GeneralXMLTools.readObject(reader));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Columns");
        for (int c = 0; c < getColumnCount(); c++) {
            // The class name is written so the column type reads back.
            writer.startTAG("Column").attr("name", getColumnName(c)).attr("class", getColumnClass(c).getName()).end();
        }
        writer.end();
        writer.startTAG("Rows");
        for (List<Object> row : rows) {
            writer.startTAG("R");
            for (Object value : row) {
                writer.startTAG("C");
                GeneralXMLTools.writeObject(writer, value);
                writer.end();
            }
            writer.end();
        }
        writer.end();
    }

    @Override
    public EmbeddedTableData clone() throws CloneNotSupportedException {
        EmbeddedTableData clone = (EmbeddedTableData) super.clone();
        // The lists are copied so clone and original can change their rows apart; the values
        // themselves are shared.
        clone.columnNames = new ArrayList<String>(columnNames);
        clone.columnClasses = new ArrayList<Class<?>>(columnClasses);
        clone.rows = new ArrayList<List<Object>>();
        for (List<Object> row : rows) {
            clone.rows.add(new ArrayList<Object>(row));
        }
        return clone;
    }
}
