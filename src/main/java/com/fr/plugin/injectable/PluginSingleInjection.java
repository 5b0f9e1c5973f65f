package com.fr.plugin.injectable;

import java.util.HashMap;
import java.util.Map;

/**
 * One object a plug-in injects into an extension point: the point's tag name, the plug-in's id,
 * the object and the attributes it was declared with.
 */
public class PluginSingleInjection {

    private final String pluginID;
    private final String name;
    private final Object object;
    /**
     * A copy, so later changes to the caller's map don't show here.
     */
    private final Map<String, String> attributes = new HashMap<String, String>();

    public PluginSingleInjection(String pluginID, String name, Object object, Map<String, String> attributes) {
        this.pluginID = pluginID;
        this.name = name;
        this.object = object;
        // A null map leaves the attributes empty.
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    public String getPluginID() {
        return pluginID;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * The attribute, or the default when the plug-in did not declare it.
     */
    public String getAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        // An attribute declared with a null value also yields the default.
        return value == null ? defaultValue : value;
    }
}
