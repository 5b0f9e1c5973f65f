package com.fr.form.main;

import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.stable.fun.mark.Immutable;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The plug-in extensions of forms, by extension point name (the injection's name), such as the
 * form export processors and the scripts and styles put into form pages. The core's own
 * extensions of a point come with those mounted here.
 */
public class ExtraFormClassManager {

    private static final ExtraFormClassManager INSTANCE = new ExtraFormClassManager();

    private final Map<String, Set<Object>> mounted = new ConcurrentHashMap<String, Set<Object>>();

    public static ExtraFormClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the object a plug-in injects to the point its name gives.
     */
    public void mount(PluginSingleInjection injection) {
        // computeIfAbsent makes two mounts under one name share a single set. The copy-on-write
        // set lets getArray and getSingle iterate while plug-ins mount or demount, and an object
        // mounted twice is kept once.
        mounted.computeIfAbsent(injection.getName(), k -> new CopyOnWriteArraySet<Object>()).add(injection.getObject());
    }

    public void demount(PluginSingleInjection injection) {
        // Demounting under a name never mounted does nothing. An emptied set stays in the map.
        Set<Object> set = mounted.get(injection.getName());
        if (set != null) {
            set.remove(injection.getObject());
        }
    }

    /**
     * The extensions of the point: the core's, then the mounted ones.
     */
    @SuppressWarnings("unchecked")
    public <T> Set<T> getArray(String tag) {
        // The linked set keeps the core's extensions first and the mounted ones after, in mount
        // order. An object in both appears once.
        Set<T> result = new LinkedHashSet<T>(ExtraClassManager.getInstance().<T>getArray(tag));
        Set<Object> set = mounted.get(tag);
        if (set != null) {
            for (Object object : set) {
                result.add((T) object);
            }
        }
        return result;
    }

    /**
     * The one extension of the point that takes effect: of the mounted ones, the one of the highest
     * layer (an extension that has no layer counts as layer 0); else the core's; null when there is
     * none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSingle(String tag) {
        Object best = null;
        int bestLayer = Integer.MIN_VALUE;
        Set<Object> set = mounted.get(tag);
        if (set != null) {
            for (Object object : set) {
                int layer = object instanceof Immutable ? ((Immutable) object).layerIndex() : 0;
                // Because the comparison is strict, the first mounted object wins among equal
                // layers. The core's extension is used only when nothing is mounted, whatever its
                // layer.
                if (best == null || layer > bestLayer) {
                    best = object;
                    bestLayer = layer;
                }
            }
        }
        return best != null ? (T) best : ExtraClassManager.getInstance().<T>getSingle(tag);
    }
}
