package com.fr.plugin.solution.closeable;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * A map that holds plug-in objects, backed by a map of the given class (for example a
 * LinkedHashMap, to keep the order in which they were put).
 */
public class CloseableContainedMap<K, V, M extends Map> extends AbstractMap<K, V> {

    private final Map<K, V> map;

    /**
     * The map class needs an accessible no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public CloseableContainedMap(Class<M> mapClass) {
        try {
            this.map = mapClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any failure to make the backing map is reported as an IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public V remove(Object key) {
        return map.remove(key);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // Iteration order is that of the backing map, such as insertion order for a LinkedHashMap.
        return map.entrySet();
    }
}
