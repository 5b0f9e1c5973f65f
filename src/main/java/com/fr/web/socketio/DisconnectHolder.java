package com.fr.web.socketio;

import com.corundumstudio.socketio.listener.DisconnectListener;

/**
 * A disconnect listener together with the socket.io namespace it serves.
 */
public class DisconnectHolder {

    private final DisconnectListener listener;
    /**
     * Not final, because it is set after building through namespace(). It stays null if that is
     * never called.
     */
    private String namespace;

    private DisconnectHolder(DisconnectListener listener) {
        this.listener = listener;
    }

    public static DisconnectHolder build(DisconnectListener listener) {
        return new DisconnectHolder(listener);
    }

    /**
     * Sets the namespace the listener is added to and returns this holder.
     */
    public DisconnectHolder namespace(String namespace) {
        // Returns this, so build(listener).namespace(name) can be written as one expression.
        this.namespace = namespace;
        return this;
    }

    public DisconnectListener getListener() {
        return listener;
    }

    public String getNamespace() {
        return namespace;
    }
}
