package com.fr.workspace.server;

import com.fr.event.Event;
import com.fr.workspace.connect.WorkspaceConnection;

/**
 * Events of remote designers' workspace connections.
 */
public enum WorkspaceServerEvent implements Event<WorkspaceConnection> {
    /**
     * Each event carries the WorkspaceConnection it concerns.
     */
    CONNECTED, HEARTBEAT, DISCONNECTED
}
