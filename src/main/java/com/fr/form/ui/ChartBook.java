package com.fr.form.ui;

import com.fr.base.TableData;
import com.fr.base.io.IOFile;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.BaseChartPainter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.Iterator;

/**
 * A chart template (a chartlet): its table data, the charts drawn from them and the size they are
 * shown at. Its charts are read by the class the chart module registers for the "CC" tag.
 */
public class ChartBook extends IOFile implements XMLReadable {

    public static final String XML_TAG = "ChartBook";

    private BaseChartCollection chartCollection;
    /**
     * The same 600 by 400 defaults apply when the XML has no width or height.
     */
    private int width = 600;
    private int height = 400;

    public BaseChartCollection getChartCollection() {
        return chartCollection;
    }

    public void setChartCollection(BaseChartCollection chartCollection) {
        this.chartCollection = chartCollection;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Computes the charts over the template's data with the calculator and gives the JSON of the
     * chart widget that shows them.
     */
    public JSONObject createContentJSONConfig(Repository repository, Calculator calculator) {
        BaseChartPainter painter = chartCollection == null ? null
                : chartCollection.createChartPainterJustTableDataAndDealFormual(calculator, width, height);
        // With no charts, or no painter made, the chart widget gets an empty JSON object.
        return painter == null ? new JSONObject() : painter.createJSONConfig(repository, width, height);
    }

    /**
     * Reads the template's XML (already decoded) from the stream.
     */
    @Override
    public void readStream(InputStream inputStream) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(inputStream);
        // When no reader is made, the template keeps its current content.
        if (reader != null) {
            reader.readXMLObject(this);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Attributes are read in their own pass; the return keeps that pass away from the tag
            // branches.
            width = reader.getAttrAsInt("width", 600);
            height = reader.getAttrAsInt("height", 400);
            return;
        }
        String tagName = reader.getTagName();
        if ("TableDataMap".equals(tagName)) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
                        String name = reader.getAttrAsString("name", null);
                        TableData tableData = (TableData) GeneralXMLTools.readXMLable(reader);
                        // Entries without a name, or whose table data cannot be read, are skipped.
                        if (name != null && tableData != null) {
                            putTableData(name, tableData);
                        }
                    }
                }
            });
        } else if ("CC".equals(tagName)) {
            // The chart module registers the class that reads the charts under "CC".
            try {
                // The registered object is cloned so each template reads its charts into its own
                // collection. The clone failure is rethrown unchecked because readXML declares no
                // checked exception.
                chartCollection = (BaseChartCollection) StableFactory.getXMLDescription("CC").clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            reader.readXMLObject(chartCollection);
        } else if ("DesignerVersion".equals(tagName) || "PreviewType".equals(tagName)) {
            readDesign(reader);
        }
    }

    @Override
    protected String openTag() {
        return XML_TAG;
    }

    @Override
    protected void mainContent(XMLPrintWriter writer) {
        writer.attr("width", width).attr("height", height);
        writer.startTAG("TableDataMap");
        for (Iterator<String> names = getTableDataNameIterator(); names.hasNext(); ) {
            String name = names.next();
            TableData tableData = getTableData(name);
            // Table data that is not XMLable is not written and will be missing after the file is
            // read back. The class attribute records which implementation each entry is.
            if (tableData instanceof XMLable) {
                writer.startTAG("TableData").attr("name", name).attr("class", tableData.getClass().getName());
                ((XMLable) tableData).writeXML(writer);
                writer.end();
            }
        }
        writer.end();
        // With no charts there is no CC element, and reading the file back leaves the collection
        // null.
        if (chartCollection != null) {
            writer.startTAG("CC");
            chartCollection.writeXML(writer);
            writer.end();
        }
    }
}
