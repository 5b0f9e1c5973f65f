// Stand-in for the report engine's conditional highlights (report calculation engine): keeps the
// names of the highlights its XML lists.
package com.fr.report.cell.cellattr.highlight;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditional highlights of a cell, written as {@code <Highlight name="..."/>} children.
 */
public class HighlightGroup implements XMLable {

    public static final String XML_TAG = "HighlightList";

    private List<String> names = new ArrayList<String>();

    public void addHighlight(String name) {
        names.add(name);
    }

    /**
     * The number of highlights.
     */
    public int size() {
        return names.size();
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Highlight".equals(reader.getTagName())) {
            names.add(reader.getAttrAsString("name", ""));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (String name : names) {
            writer.startTAG("Highlight").attr("name", name).end();
        }
    }

    @Override
    public HighlightGroup clone() throws CloneNotSupportedException {
        HighlightGroup clone = (HighlightGroup) super.clone();
        clone.names = new ArrayList<String>(names);
        return clone;
    }
}
