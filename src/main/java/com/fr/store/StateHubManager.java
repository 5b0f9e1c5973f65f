package com.fr.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the state hub services by name; every caller of one name shares one service.
 */
public class StateHubManager {

    private static final Map<String, StateHubService> SERVICES = new ConcurrentHashMap<String, StateHubService>();

    /**
     * computeIfAbsent is atomic on a ConcurrentHashMap, so concurrent first calls for one name
     * share one service. A null name throws NullPointerException. Services are never removed.
     */
    public static StateHubService applyForService(String name) {
        return SERVICES.computeIfAbsent(name, StateHubService::new);
    }
}
