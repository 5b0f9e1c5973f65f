package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Bars of the series side by side, or stacked, standing up (columns) or lying (bars).
 */
public abstract class BarPlot extends RectanglePlot {

    /**
     * Fields start with the values readXML falls back to, so a BarAttr element without an
     * attribute reads like a new plot.
     */
    private static final long serialVersionUID = 1L;

    private boolean isStacked = false;
    private boolean isHorizontal = false;
    private double seriesOverlapPercent = -0.25;

    public boolean isStacked() {
        return isStacked;
    }

    public void setStacked(boolean stacked) {
        this.isStacked = stacked;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.isHorizontal = horizontal;
    }

    public double getSeriesOverlapPercent() {
        return seriesOverlapPercent;
    }

    public void setSeriesOverlapPercent(double seriesOverlapPercent) {
        this.seriesOverlapPercent = seriesOverlapPercent;
    }

    @Override
    public String getPlotID() {
        // The id follows the orientation, so turning a plot sideways also changes its hash code,
        // which Plot takes from the id.
        return isHorizontal ? "FineReportBarChart" : "FineReportColumnChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText(isHorizontal ? "Fine-Engine_Chart_Type_Bar" : "Fine-Engine_Chart_Type_Column");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return isHorizontal ? ChartTypeValueCollection.BAR : ChartTypeValueCollection.COLUMN;
    }

    /**
     * 0 for side by side, 1 for stacked, 2 for stacked in percent.
     */
    @Override
    public int getDetailType() {
        if (!isStacked) {
            return 0;
        }
        // The percent variant needs a y axis set to percentage; a stacked plot with no y axis
        // reports 1.
        return getyAxis() != null && getyAxis().isPercentage() ? 2 : 1;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Attributes missing from BarAttr take the same defaults as the fields.
        if (reader.isChildNode() && "BarAttr".equals(reader.getTagName())) {
            isStacked = reader.getAttrAsBoolean("isStacked", false);
            isHorizontal = reader.getAttrAsBoolean("isHorizontal", false);
            seriesOverlapPercent = reader.getAttrAsDouble("overlap", -0.25);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("BarAttr").attr("isStacked", isStacked).attr("isHorizontal", isHorizontal)
                .attr("overlap", seriesOverlapPercent).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Plot.equals has already required the same class, so the casts cannot fail; a NaN overlap
        // makes a plot unequal even to itself.
        return super.equals(obj) && ((BarPlot) obj).isStacked == isStacked && ((BarPlot) obj).isHorizontal == isHorizontal
                && ((BarPlot) obj).seriesOverlapPercent == seriesOverlapPercent;
    }
}
