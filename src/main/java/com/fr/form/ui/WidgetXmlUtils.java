package com.fr.form.ui;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Writes and reads widget configurations in the widget settings file.
 */
public class WidgetXmlUtils {

    /**
     * Writes {@code <WidgetConfig name="..." class="...">} with the configuration inside.
     */
    public static void writeXMLWidgetConfig(XMLPrintWriter writer, WidgetConfig widgetConfig, String name) {
        // The class attribute records the concrete class, so reading can rebuild that same class.
        writer.startTAG("WidgetConfig").attr("name", name).attr("class", widgetConfig.getClass().getName());
        // The configuration's own element is nested inside the WidgetConfig element.
        widgetConfig.writeXML(writer);
        writer.end();
    }

    /**
     * Reads the configuration the reader stands at, of the class its element names; null when the
     * class is missing or unknown.
     */
    public static WidgetConfig readXMLWidgetConfig(XMLableReader reader) {
        // A class read back that is not a WidgetConfig fails this cast with a ClassCastException.
        return (WidgetConfig) GeneralXMLTools.readXMLable(reader);
    }
}
