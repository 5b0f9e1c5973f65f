package com.fr.web.socketio;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.List;
import java.util.UUID;

/**
 * Runs the one socket.io server of the program and finds its clients.
 */
public class SocketIOServerFactory {

    private static SocketIOServer server;

    /**
     * Starts the server on the host and port, with every holder's listener added to its
     * namespace.
     */
    public static synchronized SocketIOServer start(String host, int port, List<ConnectHolder> connects, List<DisconnectHolder> disconnects) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        // Address reuse lets a restarted server bind the port while the old socket still lingers.
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer s = new SocketIOServer(config);
        // All listeners are added before start.
        for (ConnectHolder holder : connects) {
            namespace(s, holder.getNamespace()).addConnectListener(holder.getListener());
        }
        for (DisconnectHolder holder : disconnects) {
            namespace(s, holder.getNamespace()).addDisconnectListener(holder.getListener());
        }
        // The field is set only after start returns, so a failed start leaves the earlier value in
        // place.
        s.start();
        server = s;
        return s;
    }

    private static SocketIONamespace namespace(SocketIOServer s, String name) {
        // Holders naming the same namespace share one SocketIONamespace, which is created on first
        // use.
        SocketIONamespace namespace = s.getNamespace(name);
        return namespace == null ? s.addNamespace(name) : namespace;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            // Cleared, so a second stop does nothing and getSocketIOClient gives null.
            server = null;
        }
    }

    /**
     * The client of the session connected on the namespace, or null when there is none.
     */
    public static synchronized SocketIOClient getSocketIOClient(String namespace, UUID sessionId) {
        // There is no server before start or after stop, so there is no client either. All members
        // lock the class, so the server is never seen half set.
        if (server == null) {
            return null;
        }
        SocketIONamespace ns = server.getNamespace(namespace);
        return ns == null ? null : ns.getClient(sessionId);
    }
}
