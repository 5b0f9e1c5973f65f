package com.fr.form.ui;

import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.mobile.ChartMobileAttrProvider;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * The widget of a form that shows charts. Its XML keeps the chart collection in a {@code Charts}
 * element, as {@code <Collection class="...">}.
 */
public class ChartEditor extends AbstractBorderStyleWidget implements BaseChartEditor {

    private BaseChartCollection chartCollection;

    public ChartEditor() {
    }

    public ChartEditor(BaseChartCollection chartCollection) {
        this.chartCollection = chartCollection;
    }

    @Override
    public String getXType() {
        return "chart";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public String[] supportedEvents() {
        // Clients may listen for after-init and click on this widget.
        return new String[]{AFTERINIT, EVENT_CLICK};
    }

    @Override
    public boolean canCurrentMarginAvailable(PaddingMargin margin) {
        return true;
    }

    @Override
    public void resetChangeChartCollection(BaseChartCollection changeChartCollection) {
        this.chartCollection = changeChartCollection;
    }

    @Override
    public BaseChartCollection getChartCollection() {
        return chartCollection;
    }

    @Override
    public void addChart(BaseChart chart) {
        // A chart collection must be set first.
        chartCollection.addChart(chart);
    }

    /**
     * The editor has no phone settings of its own.
     */
    @Override
    public ChartMobileAttrProvider getMobileAttr() {
        return null;
    }

    /**
     * The widget's client JSON with its size and the charts calculated at that size.
     */
    @Override
    public JSONObject createJSONConfig2Show(int width, int height, Repository repository, Calculator envParent) throws JSONException {
        // The base widget JSON comes first; the size and charts are added to it.
        JSONObject jo = createJSONConfig(repository, envParent, null);
        jo.put("width", width).put("height", height);
        if (chartCollection != null) {
            // The charts are calculated at the size passed in, the size they are shown at.
            BaseChartPainter painter = chartCollection.createChartPainterJustTableDataAndDealFormual(envParent, width, height);
            jo.put("chartConfig", painter.createJSONConfig(repository, width, height));
        }
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The base class reads its own child nodes first; only the Charts element is handled here.
        super.readXML(reader);
        if (reader.isChildNode() && "Charts".equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Collection".equals(reader.getTagName())) {
                        // Only a Collection child sets the charts; its class attribute decides the
                        // implementation read.
                        chartCollection = (BaseChartCollection) GeneralXMLTools.readXMLable(reader);
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // With no collection no Charts element is written, and reading back leaves the collection
        // null.
        if (chartCollection != null) {
            writer.startTAG("Charts");
            GeneralXMLTools.writeXMLable(writer, chartCollection, "Collection");
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ChartEditor clone = (ChartEditor) super.clone();
        if (chartCollection != null) {
            // The charts are copied so that edits to the clone do not reach the original.
            clone.chartCollection = (BaseChartCollection) chartCollection.clone();
        }
        return clone;
    }
}
