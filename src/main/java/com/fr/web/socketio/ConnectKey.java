package com.fr.web.socketio;

import com.fr.module.MutableKey;

/**
 * The key under which activators register the socket.io connect listeners.
 */
public class ConnectKey {

    /**
     * Activators add ConnectHolder values under this key, and SocketIOActivator reads all of them
     * when it starts.
     */
    public static final MutableKey<ConnectHolder> KEY = new MutableKey<ConnectHolder>("socketio.connect");
}
