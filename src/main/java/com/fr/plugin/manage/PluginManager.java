package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the contexts of the installed plug-ins by plug-in id.
 */
public class PluginManager {

    private static final Map<String, PluginContext> CONTEXTS = new HashMap<String, PluginContext>();

    public static synchronized void addContext(PluginContext context) {
        // Keyed by the id at the time of adding; a later setID does not move it. The same id
        // replaces the earlier context.
        CONTEXTS.put(context.getID(), context);
    }

    public static synchronized void removeContext(String id) {
        CONTEXTS.remove(id);
    }

    /**
     * The context of the plug-in, or null when no plug-in of that id is installed.
     */
    public static synchronized PluginContext getContext(String id) {
        // A null id answers null without a lookup.
        return id == null ? null : CONTEXTS.get(id);
    }
}
