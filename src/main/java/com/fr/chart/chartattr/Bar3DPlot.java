package com.fr.chart.chartattr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Bars or columns drawn in depth, the series one behind another when drawn horizontally.
 */
public class Bar3DPlot extends BarPlot {

    private static final long serialVersionUID = 1L;

    /**
     * When true, it overrides stacking in getDetailType.
     */
    private boolean horizontalDrawBar = false;

    public boolean isHorizontalDrawBar() {
        return horizontalDrawBar;
    }

    public void setHorizontalDrawBar(boolean horizontalDrawBar) {
        this.horizontalDrawBar = horizontalDrawBar;
    }

    /**
     * 3 for side by side, 4 for one behind another, 5 for stacked, 6 for stacked in percent.
     */
    @Override
    public int getDetailType() {
        if (horizontalDrawBar) {
            return 4;
        }
        int type = super.getDetailType();
        // For example, a superclass type of 0 gives 3, 1 gives 5, and 2 gives 6.
        return type == 0 ? 3 : type + 4;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The superclass's children are read first; this adds only Bar3DAttr.
        super.readXML(reader);
        if (reader.isChildNode() && "Bar3DAttr".equals(reader.getTagName())) {
            horizontalDrawBar = reader.getAttrAsBoolean("horizontalDrawBar", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Bar3DAttr").attr("horizontalDrawBar", horizontalDrawBar).end();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ((Bar3DPlot) obj).horizontalDrawBar == horizontalDrawBar;
    }
}
