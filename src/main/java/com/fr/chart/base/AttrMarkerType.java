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
        // Falls back to the round marker when absent, so an unmarked series still gets circles.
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

    /**
     * The symbol the web client draws for the marker of the name: RoundMarker is a circle,
     * SquareMarker, TriangleMarker, DiamondMarker and StarMarker their shapes, NullMarker (or no
     * name) none (null); any other name is its lower-cased stem without "Marker".
     */
    public static String getMarkerType(String marker) {
        if (marker == null || "NullMarker".equals(marker)) {
            return null;
        }
        if ("RoundMarker".equals(marker)) {
            return "circle";
        }
        // For example "TriangleMarker" gives "triangle", "Foo" gives "foo" and "Marker" alone
        // gives "".
        String stem = marker.endsWith("Marker") ? marker.substring(0, marker.length() - "Marker".length()) : marker;
        return stem.toLowerCase();
    }
}
