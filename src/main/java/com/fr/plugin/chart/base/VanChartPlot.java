package com.fr.plugin.chart.base;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.chart.chartattr.Plot;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The plot of a newer (van) chart, known by its plot id.
 */
public class VanChartPlot extends Plot {

    private static final long serialVersionUID = 1L;

    /**
     * Empty rather than null, so a plot made without arguments can be written and compared before
     * readXML fills it.
     */
    private String plotID = "";
    private String plotName = "";

    public VanChartPlot() {
    }

    public VanChartPlot(String plotID, String plotName) {
        this.plotID = plotID;
        this.plotName = plotName;
    }

    @Override
    public String getPlotID() {
        return plotID;
    }

    @Override
    public String getPlotName() {
        // plotName is a localization key; the shown text is looked up on each call.
        return Inter.getLocText(plotName);
    }

    /**
     * Van charts keep their kind in the plot id; as legacy kinds they count as custom.
     */
    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.CUSTOM;
    }

    @Override
    public String getPlotDetailType() {
        return plotID;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // readXML is called for each child node; only the VanChartPlotAttr child sets id and name,
        // and a missing attribute becomes empty.
        if (reader.isChildNode() && "VanChartPlotAttr".equals(reader.getTagName())) {
            plotID = reader.getAttrAsString("plotID", "");
            plotName = reader.getAttrAsString("plotName", "");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The tag and attribute names must stay those that readXML reads.
        writer.startTAG("VanChartPlotAttr").attr("plotID", plotID).attr("plotName", plotName).end();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ComparatorUtils.equals(((VanChartPlot) obj).plotID, plotID)
                && ComparatorUtils.equals(((VanChartPlot) obj).plotName, plotName);
    }
}
