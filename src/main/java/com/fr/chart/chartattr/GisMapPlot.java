package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Values placed on an online map by address (or, when not of the GIS type, by coordinates).
 */
public class GisMapPlot extends Plot {

    private static final long serialVersionUID = 1L;

    /**
     * True means placed by address; the reader falls back to the same value.
     */
    private boolean gisType = true;

    public boolean isGisType() {
        return gisType;
    }

    public void setGisType(boolean gisType) {
        this.gisType = gisType;
    }

    @Override
    public boolean isHaveAxis() {
        return false;
    }

    @Override
    public int getDetailType() {
        // The two kinds get detail types GIS0 and GIS1, so match4GUI keeps them apart.
        return gisType ? 0 : 1;
    }

    @Override
    public String getPlotID() {
        return "FineReportGisChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_GIS_Map");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.GIS;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "GisMapAttr".equals(reader.getTagName())) {
            // A GisMapAttr without the attribute reads as the address kind.
            gisType = reader.getAttrAsBoolean("gisType", true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("GisMapAttr").attr("gisType", gisType).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Plot.equals has already required the same class, so the cast cannot fail.
        return super.equals(obj) && ((GisMapPlot) obj).gisType == gisType;
    }
}
