package com.fr.chart.base;

import com.fr.base.chart.ChangeConfigProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Whether and how the charts of one collection take turns on the web page.
 */
public class AttrChangeConfig implements XMLable, ChangeConfigProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Both the reader and the writer match on this tag, so renaming it stops saved settings from
     * loading.
     */
    public static final String XML_TAG = "ChangeAttr";

    private boolean enable = false;
    private int timeInterval = 5;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public boolean useChangeModel() {
        return enable;
    }

    /**
     * Takes its settings from a ChangeAttr child; other children are left alone.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Called once per child element; anything but ChangeAttr passes through untouched.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            enable = reader.getAttrAsBoolean("enable", false);
            // The interval is stored under "changeType". The reader and the writer must keep that
            // name.
            timeInterval = reader.getAttrAsInt("changeType", 5);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("enable", enable).attr("changeType", timeInterval).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrChangeConfig && ((AttrChangeConfig) obj).enable == enable
                && ((AttrChangeConfig) obj).timeInterval == timeInterval;
    }

    /**
     * Uses only a field that equals also compares, so equal objects share a hash.
     */
    @Override
    public int hashCode() {
        return timeInterval;
    }
}
