package com.fr.stable.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element built in code: attributes, style properties and child elements.
 */
public class Tag {

    /**
     * Null only for text nodes made by sub(String), which render as their escaped text alone.
     */
    private final String name;
    /**
     * Linked maps keep attributes and style properties in the order first set; setting a key again
     * replaces its value in place.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final Map<String, String> css = new LinkedHashMap<String, String>();
    private final List<Tag> children = new ArrayList<Tag>();
    private String text;

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Tag attr(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public String getAttr(String key) {
        return attributes.get(key);
    }

    public Tag css(String key, String value) {
        css.put(key, value);
        return this;
    }

    public Tag sub(Tag child) {
        children.add(child);
        return this;
    }

    /**
     * Adds the text as a child, written escaped.
     */
    public Tag sub(String text) {
        Tag child = new Tag(null);
        child.text = text;
        children.add(child);
        return this;
    }

    /**
     * Adds the style properties of the map, keys and values as their text.
     */
    public Tag css(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Null keys or values become the text "null".
            css(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return this;
    }

    /**
     * Adds the class names to the element's "class" attribute; empty names add nothing.
     */
    public Tag cls(String names) {
        if (names != null && !names.trim().isEmpty()) {
            String current = attributes.get("class");
            // Names are appended without removing duplicates: calling cls("a") twice gives class
            // "a a".
            attributes.put("class", current == null ? names.trim() : current + " " + names.trim());
        }
        return this;
    }

    public List<Tag> getChildren() {
        // This is the live list, so adding to it adds children.
        return children;
    }

    public String toHtml() {
        if (name == null) {
            // A text node writes no markup; null text writes nothing.
            return escape(text);
        }
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            // Values are escaped for a double-quoted attribute.
            sb.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
        }
        if (!css.isEmpty()) {
            sb.append(" style=\"");
            for (Map.Entry<String, String> entry : css.entrySet()) {
                // Each property ends with ';', for example color:red;width:10px;
                sb.append(entry.getKey()).append(':').append(escape(entry.getValue())).append(';');
            }
            sb.append('"');
        }
        sb.append('>');
        for (Tag child : children) {
            sb.append(child.toHtml());
        }
        return sb.append("</").append(name).append('>').toString();
    }

    private static String escape(String value) {
        // & is replaced first, so the entities added after it are not escaped a second time.
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
