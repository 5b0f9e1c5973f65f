package com.fr.plugin.observer;

/**
 * Hears of changes of running plug-ins.
 */
public abstract class PluginEventListener {

    /**
     * Called once for each change heard.
     */
    public abstract void on(PluginEvent event);
}
