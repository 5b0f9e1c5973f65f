package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.general.NameObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

/**
 * Named charts (or their glyphs), one of them selected.
 */
public abstract class AbstractChartPainter implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * Each element is a NameObject, and clone casts every element to one.
     */
    protected ArrayList nameObjectList = new ArrayList();
    /**
     * Kept as given: nothing here keeps the index within the list.
     */
    private int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getGlyphCount() {
        return nameObjectList.size();
    }

    public void removeAllNameObject() {
        nameObjectList.clear();
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "LayoutAttr".equals(reader.getTagName())) {
            // A missing attribute reads as 0.
            selectedIndex = reader.getAttrAsInt("selectedIndex", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("LayoutAttr").attr("selectedIndex", selectedIndex).end();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        AbstractChartPainter clone = (AbstractChartPainter) super.clone();
        // A fresh list of cloned elements, so the copy's list can change without touching the
        // original.
        clone.nameObjectList = new ArrayList();
        for (Object nameObject : nameObjectList) {
            clone.nameObjectList.add(((NameObject) nameObject).clone());
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AbstractChartPainter && ((AbstractChartPainter) obj).selectedIndex == selectedIndex
                && ComparatorUtils.equals(((AbstractChartPainter) obj).nameObjectList, nameObjectList);
    }

    @Override
    public int hashCode() {
        // Hashes the size only. Equal painters have equal lists, so their sizes match.
        return nameObjectList.size();
    }
}
