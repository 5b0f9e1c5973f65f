package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

/**
 * The attributes of a plot's series: the default ones, and those given by conditions.
 */
public class ConditionCollection implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "ConditionCollection";

    private ConditionAttr defaultAttr = new ConditionAttr();
    private ArrayList<ConditionAttr> conditionAttrs = new ArrayList<ConditionAttr>();

    public ConditionAttr getDefaultAttr() {
        return defaultAttr;
    }

    public void setDefaultAttr(ConditionAttr defaultAttr) {
        this.defaultAttr = defaultAttr;
    }

    public void addConditionAttr(ConditionAttr attr) {
        conditionAttrs.add(attr);
    }

    public int getConditionAttrSize() {
        return conditionAttrs.size();
    }

    public ConditionAttr getConditionAttr(int index) {
        return conditionAttrs.get(index);
    }

    public void clearConditionAttr() {
        conditionAttrs.clear();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The attribute pass clears the conditions first, so reading into a used collection
        // replaces its conditions instead of appending to them; the items that follow are then
        // added in document order.
        if (reader.isAttr()) {
            conditionAttrs.clear();
        } else if ("DefaultAttr".equals(reader.getTagName())) {
            ConditionAttr attr = (ConditionAttr) GeneralXMLTools.readXMLable(reader);
            if (attr != null) {
                // A DefaultAttr that reads as null leaves the current default in place.
                defaultAttr = attr;
            }
        } else if ("ConditionAttrItem".equals(reader.getTagName())) {
            ConditionAttr attr = (ConditionAttr) GeneralXMLTools.readXMLable(reader);
            if (attr != null) {
                conditionAttrs.add(attr);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // A null default writes no DefaultAttr element, so reading that output back keeps whatever
        // default the reading instance already has.
        if (defaultAttr != null) {
            GeneralXMLTools.writeXMLable(writer, defaultAttr, "DefaultAttr");
        }
        for (ConditionAttr attr : conditionAttrs) {
            GeneralXMLTools.writeXMLable(writer, attr, "ConditionAttrItem");
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ConditionCollection clone = (ConditionCollection) super.clone();
        if (defaultAttr != null) {
            clone.defaultAttr = (ConditionAttr) defaultAttr.clone();
        }
        // The clone gets its own list of cloned items, so adding to, clearing or editing either
        // collection leaves the other unchanged.
        clone.conditionAttrs = new ArrayList<ConditionAttr>();
        for (ConditionAttr attr : conditionAttrs) {
            clone.conditionAttrs.add((ConditionAttr) attr.clone());
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConditionCollection
                && ComparatorUtils.equals(((ConditionCollection) obj).defaultAttr, defaultAttr)
                && ComparatorUtils.equals(((ConditionCollection) obj).conditionAttrs, conditionAttrs);
    }

    @Override
    public int hashCode() {
        // Only the number of conditions is hashed, so collections with the same count share a
        // hash.
        return conditionAttrs.size();
    }
}
