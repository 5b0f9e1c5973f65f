package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A dial whose needle shows a value.
 */
public class MeterPlot extends Plot {

    private static final long serialVersionUID = 1L;

    private MeterStyle meterStyle = new MeterStyle();

    public MeterStyle getMeterStyle() {
        return meterStyle;
    }

    public void setMeterStyle(MeterStyle meterStyle) {
        this.meterStyle = meterStyle;
    }

    @Override
    public boolean isHaveAxis() {
        // A meter has no axes.
        return false;
    }

    @Override
    public String getPlotID() {
        return "FineReportMeterChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Type_Meter");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.METER;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && MeterStyle.XML_TAG.equals(reader.getTagName())) {
            // A fresh style is read, so attributes missing from the file take their defaults, not
            // the previous values.
            meterStyle = new MeterStyle();
            reader.readXMLObject(meterStyle);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Written as its own MeterStyle element, the tag readXML looks for among the plot's
        // children.
        meterStyle.writeXML(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MeterPlot clone = (MeterPlot) super.clone();
        // Copied, so changing the clone's style leaves the original's alone.
        clone.meterStyle = (MeterStyle) meterStyle.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Plot.equals has already required the same class, so the cast cannot fail.
        return super.equals(obj) && ComparatorUtils.equals(((MeterPlot) obj).meterStyle, meterStyle);
    }
}
