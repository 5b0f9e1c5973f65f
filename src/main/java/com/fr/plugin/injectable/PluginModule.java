package com.fr.plugin.injectable;

import java.util.HashMap;
import java.util.Map;

/**
 * The host modules that take plug-in injections; each module has one agent that mounts and demounts
 * what plug-ins inject into it.
 */
public enum PluginModule {

    ExtraChartType,

    ExtraCore;

    private static final Map<PluginModule, Object> AGENTS = new HashMap<PluginModule, Object>();

    public static synchronized void registerAgent(PluginModule module, Object agent) {
        // Registering a module again replaces its earlier agent.
        AGENTS.put(module, agent);
    }

    /**
     * The agent registered for the module, or null.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getAgent(PluginModule module) {
        // The cast is unchecked; a caller expecting the wrong type gets a ClassCastException where
        // it uses the value.
        return (T) AGENTS.get(module);
    }
}
