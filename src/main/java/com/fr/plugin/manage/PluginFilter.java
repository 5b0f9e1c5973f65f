package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;

/**
 * Chooses the plug-ins whose changes a listener hears of.
 */
public interface PluginFilter {

    /**
     * True to hear the plug-in's changes.
     */
    boolean accept(PluginContext context);
}
