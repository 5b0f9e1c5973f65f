package com.fr.file;

import com.fr.data.impl.Connection;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data connections of the server, by name.
 */
public class ConnectionConfig {

    private static final ConnectionConfig INSTANCE = new ConnectionConfig();

    private final Map<String, Connection> connections = new LinkedHashMap<String, Connection>();

    public static ConnectionConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void addConnection(String name, Connection connection) {
        connections.put(name, connection);
    }

    public synchronized void removeConnection(String name) {
        connections.remove(name);
    }

    /**
     * A copy of the connections, in the order they were added.
     */
    public synchronized Map<String, Connection> getConnections() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, Connection>(connections));
    }
}
