package com.fr.chart.chartattr;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The table of the chart's values drawn under a plot.
 */
public class DataSheet implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "DataSheet";

    private FRFont font = FRFont.getInstance();

    public FRFont getFont() {
        return font;
    }

    public void setFont(FRFont font) {
        this.font = font;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only an FRFont child is read; other children are ignored.
        if (reader.isChildNode() && "FRFont".equals(reader.getTagName())) {
            font = BaseXMLUtils.readFRFont(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        BaseXMLUtils.writeFRFont(writer, font);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone shares the same font instance as the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataSheet && ComparatorUtils.equals(((DataSheet) obj).font, font);
    }

    @Override
    public int hashCode() {
        // A constant hash matches equals, since equal sheets get the same hash, but all sheets
        // share one bucket.
        return 1;
    }
}
