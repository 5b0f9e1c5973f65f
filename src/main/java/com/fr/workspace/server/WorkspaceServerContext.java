package com.fr.workspace.server;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * The remote designer's connection that the current thread serves.
 */
public class WorkspaceServerContext {

    /**
     * One connection per thread; a pooled thread keeps it until it is set to null.
     */
    private static final ThreadLocal<WorkspaceConnection> CURRENT = new ThreadLocal<WorkspaceConnection>();

    /**
     * The connection of the call in progress, or null when the call comes from no connection.
     */
    public static WorkspaceConnection currentConnection() {
        return CURRENT.get();
    }

    /**
     * Serves the calls on this thread for the connection; null ends it.
     */
    public static void setCurrentConnection(WorkspaceConnection connection) {
        if (connection == null) {
            // remove rather than set(null), so the thread keeps no entry.
            CURRENT.remove();
        } else {
            CURRENT.set(connection);
        }
    }
}
