package com.fr.form.ui.container;

import com.fr.form.ui.Widget;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Rectangle;

/**
 * A layout whose children sit at given places: each child is a {@link BoundsWidget}, a widget
 * with its bounds in pixels from the layout's corner.
 */
public class WAbsoluteLayout extends WLayout {

    @Override
    public String getXType() {
        return "absolute";
    }

    /**
     * Adds the widget at the bounds.
     */
    public void addWidget(Widget widget, Rectangle bounds) {
        // The wrapper copies the rectangle, so later changes to the caller's bounds do not move
        // the widget.
        addWidget(new BoundsWidget(widget, bounds));
    }

    /**
     * A widget with its bounds in its layout.
     */
    public static class BoundsWidget extends Widget {

        private Widget widget;
        /**
         * Starts as an empty rectangle, so a wrapper read without BoundsAttr has zero bounds
         * rather than null.
         */
        private Rectangle bounds = new Rectangle();

        public BoundsWidget() {
        }

        public BoundsWidget(Widget widget, Rectangle bounds) {
            this.widget = widget;
            // A copy, not the caller's rectangle.
            this.bounds = new Rectangle(bounds);
        }

        public Widget getWidget() {
            return widget;
        }

        public void setWidget(Widget widget) {
            this.widget = widget;
        }

        public Rectangle getBounds() {
            // Returns the live rectangle: changing it moves the widget.
            return bounds;
        }

        public void setBounds(Rectangle bounds) {
            // Stored as given, without a copy, so the caller and the wrapper share it.
            this.bounds = bounds;
        }

        /**
         * The name of the widget it places.
         */
        @Override
        public String getWidgetName() {
            // Until a widget is set, the wrapper answers with its own name.
            return widget == null ? super.getWidgetName() : widget.getWidgetName();
        }

        @Override
        public String getXType() {
            return "bound";
        }

        @Override
        public boolean isEditor() {
            // The wrapper itself never edits. Any editing belongs to the widget it places.
            return false;
        }

        /**
         * The placed widget's client JSON with the bounds.
         */
        @Override
        public JSONObject createJSONConfig(Repository repo, Calculator calculator, NodeVisitor visitor) throws JSONException {
            // Needs a widget to be set. Bounds (10,20,100,30) add "x":10, "y":20, "width":100,
            // "height":30.
            JSONObject jo = widget.createJSONConfig(repo, calculator, visitor);
            jo.put("x", bounds.x).put("y", bounds.y).put("width", bounds.width).put("height", bounds.height);
            return jo;
        }

        @Override
        public void readXML(XMLableReader reader) {
            // The wrapper's own attributes are read first. Then its InnerWidget and BoundsAttr
            // children are read.
            super.readXML(reader);
            if (reader.isChildNode()) {
                String tagName = reader.getTagName();
                if ("InnerWidget".equals(tagName)) {
                    widget = (Widget) GeneralXMLTools.readXMLable(reader);
                } else if ("BoundsAttr".equals(tagName)) {
                    // Any bound whose attribute is absent reads as 0.
                    bounds = new Rectangle(reader.getAttrAsInt("x", 0), reader.getAttrAsInt("y", 0),
                            reader.getAttrAsInt("width", 0), reader.getAttrAsInt("height", 0));
                }
            }
        }

        @Override
        public void writeXML(XMLPrintWriter writer) {
            super.writeXML(writer);
            // A wrapper with no widget writes no InnerWidget. BoundsAttr is always written.
            if (widget != null) {
                GeneralXMLTools.writeXMLable(writer, widget, "InnerWidget");
            }
            writer.startTAG("BoundsAttr").attr("x", bounds.x).attr("y", bounds.y)
                    .attr("width", bounds.width).attr("height", bounds.height).end();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            BoundsWidget clone = (BoundsWidget) super.clone();
            // The clone gets its own rectangle and widget, so moving it leaves the original in
            // place.
            clone.bounds = new Rectangle(bounds);
            if (widget != null) {
                clone.widget = (Widget) widget.clone();
            }
            return clone;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BoundsWidget && super.equals(o) && ((BoundsWidget) o).bounds.equals(bounds)
                    && ComparatorUtils.equals(((BoundsWidget) o).widget, widget);
        }

        @Override
        public int hashCode() {
            // Only the bounds are hashed. Wrappers that are equal have equal bounds, so they hash
            // alike.
            return bounds.hashCode();
        }
    }
}
