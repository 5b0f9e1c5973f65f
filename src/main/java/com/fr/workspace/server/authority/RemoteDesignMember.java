package com.fr.workspace.server.authority;

/**
 * A user that design authorities can be given to.
 */
public class RemoteDesignMember {

    private String username;
    private String realName;
    private String userId;
    private boolean root;

    /**
     * The chained setters return this, so a member is built in one expression, e.g. new
     * RemoteDesignMember().username(a).userId(b).
     */
    public RemoteDesignMember username(String username) {
        this.username = username;
        return this;
    }

    public RemoteDesignMember realName(String realName) {
        this.realName = realName;
        return this;
    }

    public RemoteDesignMember userId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRoot() {
        return root;
    }

    /**
     * root has a plain setter, not a chained one; it is false until set.
     */
    public void setRoot(boolean root) {
        this.root = root;
    }
}
