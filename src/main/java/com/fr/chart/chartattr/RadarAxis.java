package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.chartglyph.RadarAxisGlyph;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The value axis of a radar plot, drawn along each category's spoke.
 */
public class RadarAxis extends ValueAxis {

    private static final long serialVersionUID = 1L;

    /**
     * Whether every spoke has the range of all the data, rather than of its own category.
     */
    private boolean isAllMaxMin = true;

    public boolean isAllMaxMin() {
        return isAllMaxMin;
    }

    public void setAllMaxMin(boolean allMaxMin) {
        this.isAllMaxMin = allMaxMin;
    }

    public RadarAxisGlyph createAxisGlyph(ChartData chartData) {
        return new RadarAxisGlyph(this);
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "RadarAxisAttr".equals(reader.getTagName())) {
            // A missing attribute reads as true, the same as the field's default, so XML without
            // it behaves like a new axis.
            isAllMaxMin = reader.getAttrAsBoolean("isAllMaxMin", true);
        }
    }

    @Override
    protected void writeAxisXML(XMLPrintWriter writer) {
        // Written under the tag and attribute name that readXML looks for; the two must stay in
        // step.
        writer.startTAG("RadarAxisAttr").attr("isAllMaxMin", isAllMaxMin).end();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ((RadarAxis) obj).isAllMaxMin == isAllMaxMin;
    }
}
