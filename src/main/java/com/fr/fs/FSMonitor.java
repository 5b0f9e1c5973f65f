package com.fr.fs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the platform's sign-in page (a plug-in's, known by its id) changes.
 */
public class FSMonitor {

    /**
     * Told the id of the plug-in whose sign-in page is now used (empty for the platform's own).
     */
    public interface LoginChangeListener {
        void loginChanged(String pluginId);
    }

    private static final FSMonitor INSTANCE = new FSMonitor();

    /**
     * Copy-on-write, so firing needs no lock and a listener added during a fire is called from the
     * next one.
     */
    private final List<LoginChangeListener> listeners = new CopyOnWriteArrayList<LoginChangeListener>();

    public static FSMonitor getInstance() {
        return INSTANCE;
    }

    public void addLoginChangeListener(LoginChangeListener listener) {
        listeners.add(listener);
    }

    public void fireLoginChange(String pluginId) {
        // Listeners run in the order they were added, on the caller's thread. An exception stops
        // the rest from being told.
        for (LoginChangeListener listener : listeners) {
            listener.loginChanged(pluginId);
        }
    }
}
