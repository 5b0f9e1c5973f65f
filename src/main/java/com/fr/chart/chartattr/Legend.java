package com.fr.chart.chartattr;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The legend of a plot: whether it shows, where (4 for the right) and in which font.
 */
public class Legend implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "Legend";

    private boolean legendVisible = true;
    /**
     * 4 is the right; readXML falls back to the same position.
     */
    private int position = 4;
    private FRFont frFont = FRFont.getInstance();

    public boolean isLegendVisible() {
        return legendVisible;
    }

    public void setLegendVisible(boolean legendVisible) {
        this.legendVisible = legendVisible;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The call for the element itself gives its attributes; missing ones reset to visible and
        // position 4.
        if (reader.isAttr()) {
            legendVisible = reader.getAttrAsBoolean("visible", true);
            position = reader.getAttrAsInt("position", 4);
        } else if ("FRFont".equals(reader.getTagName())) {
            frFont = BaseXMLUtils.readFRFont(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("visible", legendVisible).attr("position", position);
        // A null font is left out, so reading the file back gives the default font instead of
        // null.
        if (frFont != null) {
            BaseXMLUtils.writeFRFont(writer, frFont);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone shares the font instance with the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Legend && ((Legend) obj).legendVisible == legendVisible
                && ((Legend) obj).position == position && ComparatorUtils.equals(((Legend) obj).frFont, frFont);
    }

    @Override
    public int hashCode() {
        // Equal legends have equal positions, so a hash from the position alone agrees with
        // equals.
        return position;
    }
}
