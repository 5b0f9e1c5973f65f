package com.fr.plugin.observer;

import com.fr.plugin.context.PluginContext;

/**
 * A change of a running plug-in.
 */
public class PluginEvent {

    private final PluginContext context;

    /**
     * The plug-in whose change this is.
     */
    public PluginEvent(PluginContext context) {
        this.context = context;
    }

    public PluginContext getContext() {
        return context;
    }
}
