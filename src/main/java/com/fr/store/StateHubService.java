package com.fr.store;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named store of shared state: values kept under keys, each key tagged with aliases by which
 * the keys can be gathered.
 */
public class StateHubService {

    private final String name;
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final Map<String, Set<String>> aliases = new ConcurrentHashMap<String, Set<String>>();

    StateHubService(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Puts the value under the key, tagged with the aliases.
     */
    public void put(String key, Object value, String[] alias) {
        // ConcurrentHashMap rejects nulls, so a null key or value throws NullPointerException.
        values.put(key, value);
        // A null alias array throws. Repeated aliases collapse into one. An empty array leaves the
        // key findable only by get.
        aliases.put(key, new HashSet<String>(Arrays.asList(alias)));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // The cast is unchecked, so a wrong T fails at the caller's assignment. A missing key
        // gives null.
        return (T) values.get(key);
    }

    public void delete(String key) {
        values.remove(key);
        aliases.remove(key);
    }

    /**
     * The keys tagged with the alias.
     */
    public Set<String> keysOfSameAlias(String alias) {
        // This is a fresh set the caller may change. If no key has the alias, it is empty.
        Set<String> keys = new LinkedHashSet<String>();
        for (Map.Entry<String, Set<String>> entry : aliases.entrySet()) {
            if (entry.getValue().contains(alias)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
