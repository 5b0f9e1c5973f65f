package com.fr.web.socketio;

import com.corundumstudio.socketio.listener.ConnectListener;

/**
 * A connect listener together with the socket.io namespace it serves.
 */
public class ConnectHolder {

    private final ConnectListener listener;
    /**
     * Not final, because it is set after building through namespace(). It stays null if that is
     * never called.
     */
    private String namespace;

    private ConnectHolder(ConnectListener listener) {
        this.listener = listener;
    }

    public static ConnectHolder build(ConnectListener listener) {
        return new ConnectHolder(listener);
    }

    /**
     * Sets the namespace the listener is added to and returns this holder.
     */
    public ConnectHolder namespace(String namespace) {
        // Returns this, so build(listener).namespace(name) can be written as one expression.
        this.namespace = namespace;
        return this;
    }

    public ConnectListener getListener() {
        return listener;
    }

    public String getNamespace() {
        return namespace;
    }
}
