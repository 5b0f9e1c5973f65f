package com.fr.web.socketio;

import com.fr.module.MutableKey;

/**
 * The key under which activators register the socket.io disconnect listeners.
 */
public class DisconnectKey {

    /**
     * Activators add DisconnectHolder values under this key, and SocketIOActivator reads all of
     * them when it starts.
     */
    public static final MutableKey<DisconnectHolder> KEY = new MutableKey<DisconnectHolder>("socketio.disconnect");
}
