package com.fr.module;

/**
 * An old-style module, started by class name through
 * {@link com.fr.general.ModuleContext#startModule(String)}.
 */
public abstract class BaseModule {

    public void start() {
    }

    public void stop() {
    }
}
