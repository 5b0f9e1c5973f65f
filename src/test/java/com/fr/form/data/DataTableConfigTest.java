package com.fr.form.data;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.general.data.DataModel;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DataTableConfigTest {

    /** A data set of two columns and two rows, taking the parameters "area" and "$year". */
    public static final TableData SALES = new TableData() {
        public ParameterProvider[] getParameters(Calculator calculator) {
            // One plain parameter and one whose name starts with "$".
            return new ParameterProvider[]{new Parameter("area", "north"), new Parameter("$year", 2020)};
        }

        public DataModel createDataModel(Calculator calculator) {
            return new DataModel() {
                // Columns are in the order fruit, count.
                final Object[][] rows = {{"Apple", 3}, {"Pear", 5}};
                public int getColumnCount() { return 2; }
                public String getColumnName(int column) { return column == 0 ? "fruit" : "count"; }
                public int getRowCount() { return rows.length; }
                public Object getValueAt(int row, int column) { return rows[row][column]; }
            };
        }
    };

    @Test
    void configWritesReadsAndGivesItsTable() throws Exception {
        DataTableConfig config = new DataTableConfig("sales", SALES);
        // "missing" names no column of SALES.
        config.setColumns(new String[]{"count", "missing", "fruit"});
        config.setColumnWidth(1, 80);
        config.setRowHeight(24);
        config.setShowTitle(false);

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG(DataTableConfig.XML_TAG);
        config.writeXML(writer);
        writer.end();
        writer.flush();
        DataTableConfig back = new DataTableConfig();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(back);

        assertEquals("sales", back.getTableDataName());
        assertFalse(back.showTitle());
        assertEquals(24, back.getRowHeight());
        // Two of the three names set are left after the round trip.
        assertEquals(2, back.getColumnCount());
        assertEquals("count", back.getColumnName(0));
        // Widths are kept by position. The 80 set for index 1 stays at index 1 although the name
        // there changed. Unset widths read as 50.
        assertEquals(80, back.getColumnWidth(1));
        assertEquals(50, back.getColumnWidth(0));

        Calculator ca = Calculator.createCalculator();
        // Only the name "sales" resolves; every other name gives null.
        ca.setAttribute(TableDataSource.KEY, (TableDataSource) name -> "sales".equals(name) ? SALES : null);
        JSONObject jo = back.createAttrResult(ca);
        assertEquals("[\"count\",\"fruit\"]", jo.getJSONArray("head").toString());
        // Rows follow the configured column order, so count comes before fruit.
        assertEquals("[[3,\"Apple\"],[5,\"Pear\"]]", jo.getJSONArray("tablecontent").toString());
        // The default config gives its own sample row, not rows of SALES.
        assertEquals("[[\"Apple\",2,\"$10\"]]",
                DataTableConfig.DEFAULT_TABLE_DATA_CONFIG.createAttrResult(ca).getJSONArray("tablecontent").toString());
    }

    @Test
    void bindingsParseBothFormats() {
        // In the JSON form, the "ds1." prefix of Key is removed.
        DataBinding json = DataBinding.String2DataBinding("{\"Name\":\"ds1\",\"Key\":\"ds1.area\"}");
        assertEquals(new DataBinding("ds1", "area"), json);
        assertEquals("{Name:ds1,Key:area}", json.toString());
        // The dotted form splits at the first dot only.
        DataBinding old = DataBinding.String2DataBinding("ds1.a.b");
        assertEquals("ds1", old.getDataSourceName());
        assertEquals("a.b", old.getDataBindingKey());
        // A name with no dot, or a blank one, is not valid.
        assertFalse(DataBinding.String2DataBinding("single").validate());
        assertFalse(DataBinding.String2DataBinding(" ").validate());
        assertTrue(old.validate());
    }
}
