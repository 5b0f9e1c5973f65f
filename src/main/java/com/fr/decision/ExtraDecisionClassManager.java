package com.fr.decision;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The platform's plug-in points: the objects that plug-ins register, by the mark of their kind.
 */
public class ExtraDecisionClassManager {

    private static final ExtraDecisionClassManager INSTANCE = new ExtraDecisionClassManager();

    private final Map<String, Set<Object>> registered = new ConcurrentHashMap<String, Set<Object>>();

    public static ExtraDecisionClassManager getInstance() {
        return INSTANCE;
    }

    public void register(String mark, Object provider) {
        // computeIfAbsent creates each set once even under concurrent calls. The set ignores
        // duplicate providers and lets readers iterate while plug-ins register.
        registered.computeIfAbsent(mark, k -> new CopyOnWriteArraySet<Object>()).add(provider);
    }

    public void unregister(String mark, Object provider) {
        Set<Object> set = registered.get(mark);
        if (set != null) {
            // A set left empty stays in the map.
            set.remove(provider);
        }
    }

    /**
     * Returns the objects registered under the mark; an empty set when there are none.
     */
    @SuppressWarnings("unchecked")
    public <T> Set<T> getArray(String mark) {
        Set<Object> set = registered.get(mark);
        // The returned set cannot be changed by the caller but is live: later registrations and
        // removals show through.
        return set == null ? Collections.<T>emptySet() : (Set<T>) Collections.unmodifiableSet(set);
    }
}
