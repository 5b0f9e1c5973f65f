package com.fr.stable.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element built in code: attributes, style properties and child elements.
 */
public class Tag {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final Map<String, String> css = new LinkedHashMap<String, String>();
    private final List<Tag> children = new ArrayList<Tag>();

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

    public List<Tag> getChildren() {
        return children;
    }

    public String toHtml() {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            sb.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
        }
        if (!css.isEmpty()) {
            sb.append(" style=\"");
            for (Map.Entry<String, String> entry : css.entrySet()) {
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
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
