package com.fr.chart.chartattr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a meter is drawn: for now, whether its tick labels show.
 */
public class MeterStyle implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "MeterStyle";

    private boolean tickLabelsVisible = true;

    public boolean isTickLabelsVisible() {
        return tickLabelsVisible;
    }

    public void setTickLabelsVisible(boolean tickLabelsVisible) {
        this.tickLabelsVisible = tickLabelsVisible;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The style has only attributes; child elements are ignored.
        if (reader.isAttr()) {
            tickLabelsVisible = reader.getAttrAsBoolean("tickLabelsVisible", true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("tickLabelsVisible", tickLabelsVisible).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field copy is enough, since the only state is a boolean.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MeterStyle && ((MeterStyle) obj).tickLabelsVisible == tickLabelsVisible;
    }

    @Override
    public int hashCode() {
        // The hash comes from the one field equals compares, so the two agree.
        return tickLabelsVisible ? 1 : 0;
    }
}
