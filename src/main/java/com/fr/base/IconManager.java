package com.fr.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The icons that widgets and buttons may show, by name, each with the path of its image.
 */
public class IconManager implements XMLable {

    public static final String XML_TAG = "IM";

    private static IconManager iconManager;

    /**
     * Insertion order is kept, so icons are listed and written in the order added.
     */
    private Map<String, String> icons = new LinkedHashMap<String, String>();

    /**
     * The server's icon manager.
     */
    public static synchronized IconManager getIconManager() {
        // Created lazily once; synchronized so concurrent first calls share one instance.
        if (iconManager == null) {
            iconManager = new IconManager();
        }
        return iconManager;
    }

    public void addIcon(String name, String path) {
        // A duplicate name replaces the path but keeps the name's first position.
        icons.put(name, path);
    }

    public void removeIcon(String name) {
        icons.remove(name);
    }

    /**
     * The path of the named icon's image, or null.
     */
    public String getIconPath(String name) {
        return icons.get(name);
    }

    public Iterator<String> getIconNameIterator() {
        return icons.keySet().iterator();
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Attributes arrive before the Icon children, so clearing here makes a read replace
            // the whole set instead of merging into it.
            icons.clear();
        } else if ("Icon".equals(reader.getTagName())) {
            // A missing name or path is read as empty text.
            icons.put(reader.getAttrAsString("name", ""), reader.getAttrAsString("path", ""));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        for (Map.Entry<String, String> entry : icons.entrySet()) {
            writer.startTAG("Icon").attr("name", entry.getKey()).attr("path", entry.getValue()).end();
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        IconManager clone = (IconManager) super.clone();
        // The map is copied so changes to the clone leave this manager's icons alone.
        clone.icons = new LinkedHashMap<String, String>(icons);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash go by the icon map alone.
        return o instanceof IconManager && ((IconManager) o).icons.equals(icons);
    }

    @Override
    public int hashCode() {
        return icons.hashCode();
    }
}
