package com.fr.general;

import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.stable.EnvChangedListener;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Context shared by the whole server: the listeners told when the workspace changes.
 */
public class GeneralContext {

    /**
     * Copy-on-write: fireEnvChanged goes over a snapshot, so a listener added during a firing is
     * told only from the next one.
     */
    private static final List<EnvChangedListener> ENV_LISTENERS = new CopyOnWriteArrayList<EnvChangedListener>();
    /**
     * Keyed by listener: adding a listener again replaces its filter. ConcurrentHashMap rejects
     * null, so a null filter throws.
     */
    private static final Map<PluginEventListener, PluginFilter> PLUGIN_LISTENERS = new ConcurrentHashMap<PluginEventListener, PluginFilter>();
    private static final DefaultValues DEFAULT_VALUES = new DefaultValues();

    private GeneralContext() {
    }

    public static void addEnvChangedListener(EnvChangedListener listener) {
        ENV_LISTENERS.add(listener);
    }

    /**
     * Tells every listener that the workspace changed, in the order they were added.
     */
    public static void fireEnvChanged() {
        for (EnvChangedListener listener : ENV_LISTENERS) {
            // A listener that throws stops the ones after it.
            listener.envChanged();
        }
    }

    /**
     * Adds a listener told whenever a plug-in that the filter accepts starts or stops running.
     */
    public static void listenPluginRunningChanged(PluginEventListener listener, PluginFilter filter) {
        PLUGIN_LISTENERS.put(listener, filter);
    }

    /**
     * Tells the listeners whose filter accepts the plug-in that its running state changed.
     */
    public static void firePluginRunningChanged(PluginContext context) {
        // Listeners are told in no set order.
        for (Map.Entry<PluginEventListener, PluginFilter> entry : PLUGIN_LISTENERS.entrySet()) {
            if (entry.getValue().accept(context)) {
                entry.getKey().on(new PluginEvent(context));
            }
        }
    }

    /**
     * Returns the server's default formats.
     */
    public static DefaultValues getDefaultValues() {
        return DEFAULT_VALUES;
    }

    /**
     * The language the server speaks: the system property {@code fr.locale} (a language tag such
     * as "en-US"), else this machine's.
     */
    public static Locale getLocale() {
        // Read on each call, so a change of the property takes effect at once.
        String tag = System.getProperty("fr.locale");
        // The tag is read as a BCP 47 tag, with hyphens.
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }
}
