package com.fr.workspace.server.socket;

/**
 * Tells the remote designer the port of the socket.io server, from the setting
 * {@code fr.socketio.port} (default 38888).
 */
public class FineSocketInfoOperator implements SocketInfoOperator {

    @Override
    public Integer[] getPort() {
        // Read on every call, so a changed system property applies at once.
        return new Integer[]{Integer.getInteger("fr.socketio.port", 38888)};
    }
}
