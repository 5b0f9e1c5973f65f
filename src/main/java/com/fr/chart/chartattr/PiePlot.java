package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.chart.chartglyph.DonutPlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Each series' share of the whole as a slice of a pie.
 */
public class PiePlot extends Plot {

    private static final long serialVersionUID = 1L;

    private int subType = 0;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        DonutPlotGlyph glyph = new DonutPlotGlyph();
        install4PlotGlyph(glyph, chartData);
        // An inner radius of 0 leaves no hole, so the donut glyph draws a full pie; it is set
        // after install4PlotGlyph has run.
        glyph.setInnerRadiusPercent(0);
        return glyph;
    }

    @Override
    public boolean isHaveAxis() {
        return false;
    }

    @Override
    public String getPlotID() {
        return "FineReportPieChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Pie_Chart");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.PIE;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "PieAttr".equals(reader.getTagName())) {
            // A PieAttr without the attribute reads as 0, the field's default.
            subType = reader.getAttrAsInt("subType", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("PieAttr").attr("subType", subType).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Plot.equals has already required the same class, so the cast cannot fail.
        return super.equals(obj) && ((PiePlot) obj).subType == subType;
    }
}
