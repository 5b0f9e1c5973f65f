package com.fr.stable.core;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Visits the nodes of a template while its JSON or HTML is built, and keeps the JSON of each
 * visited node by the type it was visited under.
 */
public class NodeVisitor {

    /**
     * Not synchronized, so visits from several threads need outside locking.
     */
    private final Map<String, JSONArray> visited = new HashMap<String, JSONArray>();

    /**
     * Visits the JSON built for a node of the given type.
     */
    public void visit(String type, JSONObject json) {
        visited.computeIfAbsent(type, k -> new JSONArray()).put(json);
    }

    /**
     * Returns the JSON of the nodes visited under the type, in visiting order.
     */
    public JSONArray findsToJSONArray(String type) {
        JSONArray array = visited.get(type);
        // A known type returns the stored array, which shows later visits. An unknown type returns
        // a fresh empty array that is not kept.
        return array == null ? new JSONArray() : array;
    }
}
