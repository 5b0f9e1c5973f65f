package com.fr.form.ui.container;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The body of a form, fitted to the browser: it places its children like an absolute layout over
 * a content area of the designed size (960 by 540 pixels unless set).
 */
public class WFitLayout extends WAbsoluteLayout {

    /**
     * The designed content size. readXML uses the same defaults when FitAttr lacks them.
     */
    private int contentWidth = 960;
    private int contentHeight = 540;

    @Override
    public String getXType() {
        return "fit";
    }

    @Override
    public int getContentWidth() {
        return contentWidth;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentSize(int width, int height) {
        this.contentWidth = width;
        this.contentHeight = height;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The layout reads its other children first. A missing attribute restores the default
        // size.
        if (reader.isChildNode() && "FitAttr".equals(reader.getTagName())) {
            contentWidth = reader.getAttrAsInt("contentWidth", 960);
            contentHeight = reader.getAttrAsInt("contentHeight", 540);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Written after the layout's own elements, inside the same element.
        writer.startTAG("FitAttr").attr("contentWidth", contentWidth).attr("contentHeight", contentHeight).end();
    }
}
