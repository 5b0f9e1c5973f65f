/*
 * Configures a table display: which named table data it reads, which of that data's columns are
 * shown and in what order, the column widths, the row height and whether the header shows.
 * modelNameList holds the columns the data offered when the config was built or read, and
 * columnNameList the shown subset, which setColumns only fills from the model list.
 * createAttrResult turns the config into a JSON object, resolving the table data by name through
 * the calculator and emitting rows in shown-column order, or a one-row sample for the name
 * "example". readXML and writeXML persist the same fields, and clone copies the lists so a copy
 * can be edited on its own.
 */
package com.fr.form.data;

import com.fr.base.BaseXMLUtils;
import com.fr.base.DynamicNumberList;
import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.data.api.TableDataAssist;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

public class DataTableConfig implements XMLable {
    public final static String XML_TAG = "tableDataConfig";
    /**
     * Built with no table data, so its lists start empty; the static block at the end of the class
     * then fills it.
     */
    public final static DataTableConfig DEFAULT_TABLE_DATA_CONFIG = new DataTableConfig();
    public static final String EXAMPLE = "example";
    private String tableName;
    private boolean showTitle;
    private ArrayList modelNameList = new ArrayList();
    private ArrayList columnNameList = new ArrayList();
    /**
     * Widths are paired with columns by position in columnNameList, so reordering columns with
     * setColumns does not move their widths along with them.
     */
    private DynamicNumberList columnWidthList_DEC = new DynamicNumberList(50);//用动态数做，列宽度在此只做用不做别的
    private int rowHeight = 30;

    public DataTableConfig() {
        this(null, null);
    }

    /**
     * Builds a data model with a fresh calculator and copies every column name into both lists, so
     * at first all columns are shown in model order; a TableDataException is logged and leaves
     * both lists empty.
     */
    public DataTableConfig(String tName, TableData td) {
        super();
        showTitle = true;
        this.tableName = tName;

        if (td != null) {
            try {
                DataModel dm = td.createDataModel(Calculator.createCalculator());
                int columnCount = dm.getColumnCount();

                for (int i = 0; i < columnCount; i++) {
                    this.columnNameList.add(dm.getColumnName(i));
                    this.modelNameList.add(dm.getColumnName(i));
                }
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }

    }

    public String getTableDataName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setShowTitle(boolean showtitle) {
        this.showTitle = showtitle;
    }

    public boolean showTitle() {
        return this.showTitle;
    }

    public int getColumnCount() {
        return this.columnNameList.size();
    }

    public String getColumnName(int index) {
        return (String) this.columnNameList.get(index);
    }

    public void setTitle(int col, String title) {
        return;
    }

    public int getColumnWidth(int i) {
        return this.columnWidthList_DEC.get(i);
    }

    public void setColumnWidth(int i, int width) {
        this.columnWidthList_DEC.set(i, width);
    }

    public int getRowHeight() {
        return this.rowHeight;
    }

    public void setRowHeight(int height) {
        this.rowHeight = height;
    }

    public int getRowCount() {
        return 1;
    }

    /**
     * Rebuilds the shown list in the given order, dropping names the model list lacks: with model
     * [a,b,c], names [c,x,a] give [c,a]; a name given twice is kept twice.
     */
    public void setColumns(String[] names) {
        this.columnNameList.clear();
        for (int i = 0; i < names.length; i++) {
            if (this.modelNameList.contains(names[i])) {
                this.columnNameList.add(names[i]);
            }
        }
    }

    public JSONObject createAttrResult(Calculator calculator) {
        JSONObject jo;
        JSONArray head = new JSONArray();
        JSONArray columnW = new JSONArray();

        for (int i = 0; i < this.columnNameList.size(); i++) {
            head.put(this.columnNameList.get(i));
            columnW.put(this.columnWidthList_DEC.get(i));
        }

        jo = new JSONObject();
        jo.put("head", head)
          .put("columnWidth", columnW)
          .put("rowHeight", this.rowHeight)
          .put("showHead", showTitle);

        // The table data is looked up by name at render time through the calculator, not taken
        // from the instance the constructor read column names from.
        TableData td = TableDataAssist.getTableData(calculator, tableName);
        if (td != null) {
            createJo(calculator, td, jo);
        } else if (ComparatorUtils.equals(tableName, EXAMPLE)) {
            JSONArray ja = new JSONArray();
            JSONArray rowja = new JSONArray();
            rowja.put("Apple").put(2).put("$10");
            ja.put(rowja);
            jo.put("tablecontent", ja);
        }
        return jo;
    }

    /**
     * mapping[i] holds the model column index of the i-th shown column, or -1 when the current
     * data lacks it; e.g. shown [price, class] over model columns [class, count, price] gives [2,
     * 0], and a -1 slot is filled with an empty string in every row.
     */
    private void createJo(Calculator calculator, TableData td, JSONObject jo) {

        DataModel dm = td.createDataModel(calculator);
        String[] realCN = (String[]) columnNameList.toArray(new String[0]);
        int[] mapping = new int[realCN.length];
        for (int i = 0; i < mapping.length; i++) {
            mapping[i] = -1;
        }

        try {
            for (int i = 0; i < dm.getColumnCount(); i++) {
                // indexOf returns the first match, so a shown name listed twice maps only its
                // first position and the second gets empty strings; if the model has two columns
                // with one name, the later one wins.
                int index = ArrayUtils.indexOf(realCN, dm.getColumnName(i));
                if (index != -1) {
                    mapping[index] = i;
                }
            }

            JSONArray ja = new JSONArray();
            for (int i = 0; i < dm.getRowCount(); i++) {
                JSONArray rowja = new JSONArray();
                for (int j = 0; j < mapping.length; j++) {
                    if (mapping[j] != -1) {
                        Object obj = dm.getValueAt(i, mapping[j]);
                        rowja.put(obj);
                    } else {
                        rowja.put("");
                    }
                }
                ja.put(rowja);
            }
            // On any exception the error is logged and tablecontent is never set, so the JSON
            // carries the header and sizes but no rows.
            jo.put("tablecontent", ja);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "config")) {
                // The attribute is spelled showTilte here and in writeXML alike; the two must stay
                // in step or saved configs read back with the default true.
                this.showTitle = reader.getAttrAsBoolean("showTilte", true);
                this.rowHeight = reader.getAttrAsInt("rowHeight", 30);
                this.tableName = reader.getAttrAsString("tableName", "");
            } else if (ComparatorUtils.equals(tagName, "modelList")) {
                // A fresh list replaces the current one so names read from XML are not appended to
                // those the constructor filled.
                this.modelNameList = new ArrayList();
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && ComparatorUtils.equals(reader.getTagName(), "modelName")) {
                            DataTableConfig.this.modelNameList.add(reader.getAttrAsString("name", ""));
                        }
                    }

                });
            } else if (ComparatorUtils.equals(tagName, "columnList")) {
                this.columnNameList = new ArrayList();
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && ComparatorUtils.equals(reader.getTagName(), "columnName")) {
                            DataTableConfig.this.columnNameList.add(reader.getAttrAsString("name", ""));
                        }
                    }

                });
            } else if (ComparatorUtils.equals(tagName, "columnWidth")) {
                this.columnWidthList_DEC = BaseXMLUtils.readDynamicNumberList(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("config").attr("showTilte", this.showTitle).attr("rowHeight", this.rowHeight).attr("tableName", this.tableName).end();
        writer.startTAG("columnWidth");
        BaseXMLUtils.writeDynamicNumberList(writer, this.columnWidthList_DEC);
        writer.end();

        writer.startTAG("modelList");
        for (int i = 0; i < this.modelNameList.size(); i++) {
            writer.startTAG("modelName").attr("name", this.modelNameList.get(i).toString()).end();
        }
        writer.end();

        writer.startTAG("columnList");
        for (int i = 0; i < this.columnNameList.size(); i++) {
            writer.startTAG("columnName").attr("name", this.columnNameList.get(i).toString()).end();
        }
        writer.end();
    }

    /**
     * Both name lists are copied into new ArrayLists and the width list is cloned, so edits to the
     * copy do not reach the original.
     */
    public Object clone() throws CloneNotSupportedException {
        DataTableConfig dtConfig = (DataTableConfig) super.clone();
        dtConfig.modelNameList = new ArrayList();
        dtConfig.modelNameList.addAll(this.modelNameList);
        dtConfig.columnNameList = new ArrayList();
        dtConfig.columnNameList.addAll(this.columnNameList);
        dtConfig.columnWidthList_DEC = (DynamicNumberList) this.columnWidthList_DEC.clone();
        return dtConfig;
    }

    static {
        // The default config points at "example" with columns class, count and price, matching the
        // three values of the sample row createAttrResult emits when no such table data exists.
        DEFAULT_TABLE_DATA_CONFIG.tableName = EXAMPLE;
        DEFAULT_TABLE_DATA_CONFIG.columnNameList.add("class");
        DEFAULT_TABLE_DATA_CONFIG.modelNameList.add("class");
        DEFAULT_TABLE_DATA_CONFIG.columnNameList.add("count");
        DEFAULT_TABLE_DATA_CONFIG.modelNameList.add("count");
        DEFAULT_TABLE_DATA_CONFIG.columnNameList.add("price");
        DEFAULT_TABLE_DATA_CONFIG.modelNameList.add("price");
    }
}
