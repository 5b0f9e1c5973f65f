package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Areas under the series' lines, side by side or stacked.
 */
public class AreaPlot extends RectanglePlot {

    private static final long serialVersionUID = 1L;

    private boolean isStacked = false;

    public boolean isStacked() {
        return isStacked;
    }

    public void setStacked(boolean stacked) {
        this.isStacked = stacked;
    }

    @Override
    public String getPlotID() {
        return "FineReportAreaChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Type_Area");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.AREA;
    }

    /**
     * 1 when the y axis is in percent, 0 otherwise, including when there is no y axis.
     */
    @Override
    public int getDetailType() {
        return getyAxis() != null && getyAxis().isPercentage() ? 1 : 0;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The superclass reads its own children first; this adds only AreaAttr.
        super.readXML(reader);
        if (reader.isChildNode() && "AreaAttr".equals(reader.getTagName())) {
            isStacked = reader.getAttrAsBoolean("isStacked", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("AreaAttr").attr("isStacked", isStacked).end();
    }

    /**
     * The cast relies on super.equals having already rejected objects of other classes.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ((AreaPlot) obj).isStacked == isStacked;
    }
}
