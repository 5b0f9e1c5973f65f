package com.fr.web.socketio;

import com.fr.module.Activator;

/**
 * Runs the socket.io server with the connect and disconnect listeners that the other activators
 * registered. The host comes from the setting {@code fr.socketio.host} (default 127.0.0.1) and the
 * port from {@code fr.socketio.port} (default 38888).
 */
public class SocketIOActivator extends Activator {

    @Override
    public void start() {
        // Integer.getInteger reads a system property. A missing or non-numeric value gives 38888,
        // and a missing host gives 127.0.0.1.
        SocketIOServerFactory.start(System.getProperty("fr.socketio.host", "127.0.0.1"),
                Integer.getInteger("fr.socketio.port", 38888),
                findMutable(ConnectKey.KEY), findMutable(DisconnectKey.KEY));
    }

    @Override
    public void stop() {
        SocketIOServerFactory.stop();
    }
}
