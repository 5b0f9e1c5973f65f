package com.fr.chart.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The line style of a series (0 for no line).
 */
public class AttrLineStyle extends DataSeriesCondition {

    private static final long serialVersionUID = 1L;

    /**
     * 1 draws a line; 0 draws none.
     */
    private int lineStyle = 1;

    public AttrLineStyle() {
    }

    public AttrLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    protected void readAttr(XMLableReader reader) {
        lineStyle = reader.getAttrAsInt("lineStyle", 1);
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        writer.attr("lineStyle", lineStyle);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrLineStyle && ((AttrLineStyle) obj).lineStyle == lineStyle;
    }
}
