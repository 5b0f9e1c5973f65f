package com.fr.js;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hyperlinks of one hot spot, each a named script.
 */
public class NameJavaScriptGroup implements XMLable {

    private static final long serialVersionUID = 1L;

    private NameJavaScript[] nameHyperlinks = new NameJavaScript[0];

    public NameJavaScriptGroup() {
    }

    public NameJavaScriptGroup(NameJavaScript[] nameHyperlinks) {
        // Null becomes an empty array, so size() never meets a null. A given array is kept, not
        // copied.
        this.nameHyperlinks = nameHyperlinks == null ? new NameJavaScript[0] : nameHyperlinks;
    }

    public int size() {
        return nameHyperlinks.length;
    }

    public NameJavaScript getNameHyperlink(int index) {
        return nameHyperlinks[index];
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reading the group's attributes starts the list over, so hyperlinks read earlier are
        // dropped.
        if (reader.isAttr()) {
            nameHyperlinks = new NameJavaScript[0];
        } else if ("NameJavaScript".equals(reader.getTagName())) {
            final String name = reader.getAttrAsString("name", "");
            final List<JavaScript> scripts = new ArrayList<JavaScript>();
            // Only the first script child is kept, and a hyperlink without one gets a null script.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && JavaScript.XML_TAG.equals(reader.getTagName())) {
                        scripts.add((JavaScript) GeneralXMLTools.readXMLable(reader));
                    }
                }
            });
            // Copies the array for each element read, so reading n hyperlinks costs quadratic
            // time.
            nameHyperlinks = Arrays.copyOf(nameHyperlinks, nameHyperlinks.length + 1);
            nameHyperlinks[nameHyperlinks.length - 1] = new NameJavaScript(name, scripts.isEmpty() ? null : scripts.get(0));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (NameJavaScript nameJavaScript : nameHyperlinks) {
            writer.startTAG("NameJavaScript").attr("name", nameJavaScript.getName());
            // A null script writes no child, which readXML reads back as null.
            if (nameJavaScript.getJavaScript() != null) {
                GeneralXMLTools.writeXMLable(writer, nameJavaScript.getJavaScript(), JavaScript.XML_TAG);
            }
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        NameJavaScriptGroup clone = (NameJavaScriptGroup) super.clone();
        clone.nameHyperlinks = new NameJavaScript[nameHyperlinks.length];
        for (int i = 0; i < nameHyperlinks.length; i++) {
            // Each hyperlink is cloned, so the copy shares no hyperlink with this group.
            clone.nameHyperlinks[i] = (NameJavaScript) nameHyperlinks[i].clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NameJavaScriptGroup && Arrays.equals(((NameJavaScriptGroup) obj).nameHyperlinks, nameHyperlinks);
    }

    @Override
    public int hashCode() {
        // Hashes only the count: groups that are equal by equals have the same length.
        return nameHyperlinks.length;
    }
}
