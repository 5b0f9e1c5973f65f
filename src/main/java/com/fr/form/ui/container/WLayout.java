package com.fr.form.ui.container;

import com.fr.form.ui.AbstractBorderStyleWidget;
import com.fr.form.ui.PaddingMargin;
import com.fr.form.ui.Widget;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget that holds other widgets, in order. Its XML keeps them in a {@code Widgets} element,
 * each as {@code <Widget class="...">}.
 */
public abstract class WLayout extends AbstractBorderStyleWidget {

    /**
     * This order is the order of "items" in the client JSON and of the Widget elements in the XML.
     */
    private List<Widget> widgets = new ArrayList<Widget>();

    public int getWidgetCount() {
        return widgets.size();
    }

    public Widget getWidget(int index) {
        return widgets.get(index);
    }

    public void addWidget(Widget widget) {
        widgets.add(widget);
    }

    /**
     * Puts the widget in the place of the one at the index.
     */
    public void setWidget(int index, Widget widget) {
        // The index must lie within the current children, or an IndexOutOfBoundsException is
        // thrown.
        widgets.set(index, widget);
    }

    public void removeWidget(Widget widget) {
        // Removes the first child equal to the widget by equals, which need not be the same
        // instance.
        widgets.remove(widget);
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public String[] supportedEvents() {
        // A layout offers only the after-init event.
        return new String[]{AFTERINIT};
    }

    @Override
    public boolean canCurrentMarginAvailable(PaddingMargin margin) {
        // Any margin is accepted for a layout.
        return true;
    }

    /**
     * Adds the children's client JSON under "items".
     */
    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator calculator, NodeVisitor visitor) throws JSONException {
        // Children are added in list order, each through its own config.
        JSONObject jo = super.createJSONConfig(repo, calculator, visitor);
        JSONArray items = new JSONArray();
        for (Widget widget : widgets) {
            items.put(widget.createJSONConfig(repo, calculator, visitor));
        }
        jo.put("items", items);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Widgets".equals(reader.getTagName())) {
            // Cleared first, so reading a Widgets element replaces the children rather than adding
            // to them.
            widgets.clear();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    // Child elements other than Widget are ignored.
                    if (reader.isChildNode() && Widget.XML_TAG.equals(reader.getTagName())) {
                        Widget widget = (Widget) GeneralXMLTools.readXMLable(reader);
                        // A Widget element whose class cannot be read is skipped, and the
                        // remaining children still load.
                        if (widget != null) {
                            widgets.add(widget);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Written even with no children, so reading back clears any children that were there.
        writer.startTAG("Widgets");
        for (Widget widget : widgets) {
            GeneralXMLTools.writeXMLable(writer, widget, Widget.XML_TAG);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WLayout clone = (WLayout) super.clone();
        // The clone gets a new list of cloned children, so editing its children leaves the
        // original untouched.
        clone.widgets = new ArrayList<Widget>();
        for (Widget widget : widgets) {
            clone.widgets.add((Widget) widget.clone());
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Children are compared in order, so the same widgets in a different order are not equal.
        return o instanceof WLayout && super.equals(o) && ((WLayout) o).widgets.equals(widgets);
    }

    @Override
    public int hashCode() {
        // Children are left out of the hash. Equal layouts still hash alike as long as the
        // inherited hash agrees with the inherited equals.
        return super.hashCode();
    }
}
