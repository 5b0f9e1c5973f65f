package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The marker drawn at a series' points, by name ("NullMarker" for none).
 */
public class AttrMarkerType extends DataSeriesCondition {

    private static final long serialVersionUID = 1L;

    private String markerType = "RoundMarker";

    public AttrMarkerType() {
    }

    public AttrMarkerType(String markerType) {
        this.markerType = markerType;
    }

    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }

    @Override
    protected void readAttr(XMLableReader reader) {
        markerType = reader.getAttrAsString("markerType", "RoundMarker");
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        writer.attr("markerType", markerType);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrMarkerType && ComparatorUtils.equals(((AttrMarkerType) obj).markerType, markerType);
    }
}
