package com.fr.plugin.context;

import java.util.HashSet;
import java.util.Set;

/**
 * A running plug-in: the names of the extension points it provides.
 */
public class PluginContext {

    /**
     * A set, so naming a point twice keeps one entry.
     */
    private final Set<String> points = new HashSet<String>();
    private String id;
    private String name;

    public PluginContext(String... points) {
        for (String point : points) {
            this.points.add(point);
        }
    }

    /**
     * Whether the plug-in provides the named extension point.
     */
    public boolean contain(String point) {
        // An exact, case-sensitive match of the point name.
        return points.contains(point);
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    /**
     * The plug-in's display name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
