package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A widget configuration made from a widget the designer set up: it makes copies of that widget.
 */
public class CustomWidgetConfig extends AbstractWidgetConfig {

    private Widget widget;

    public CustomWidgetConfig() {
    }

    public CustomWidgetConfig(Widget widget) {
        this.widget = widget;
    }

    public Widget getWidget() {
        return widget;
    }

    @Override
    public Widget toWidget() {
        try {
            // Each call returns a fresh copy, so widgets made from this config share no state with
            // the stored widget or with each other. It returns null when there is no widget or the
            // copy fails; the failure is logged.
            return widget == null ? null : (Widget) widget.clone();
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && Widget.XML_TAG.equals(reader.getTagName())) {
            widget = (Widget) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (widget != null) {
            GeneralXMLTools.writeXMLable(writer, widget, Widget.XML_TAG);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CustomWidgetConfig clone = (CustomWidgetConfig) super.clone();
        if (widget != null) {
            // The copy gets its own widget, so editing one config leaves the other unchanged.
            clone.widget = (Widget) widget.clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // The description must match too. The inherited hashCode, which uses only the description,
        // stays consistent because equal configs share it.
        return o instanceof CustomWidgetConfig && super.equals(o) && ComparatorUtils.equals(((CustomWidgetConfig) o).widget, widget);
    }
}
