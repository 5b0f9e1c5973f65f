package com.fr.workspace.connect;

/**
 * A remote designer's connection to the workspace: its id and the user signed in on it.
 */
public class WorkspaceConnection {

    /**
     * Both fields are fixed at construction.
     */
    private final String id;
    private final String userName;

    public WorkspaceConnection(String id, String userName) {
        this.id = id;
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
