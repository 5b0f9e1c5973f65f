package com.fr.report.data;

/**
 * A path of the reportlets folder that a user may design; pathType true marks a folder.
 */
public class RemoteDesignAuthority {

    private String id;
    private String userId;
    private String userName;
    private String path;
    /**
     * False unless set, so a path counts as a folder only when marked.
     */
    private boolean pathType;

    /**
     * Each setter returns this so calls chain, e.g. new
     * RemoteDesignAuthority().id(a).userId(b).path(c).
     */
    public RemoteDesignAuthority id(String id) {
        this.id = id;
        return this;
    }

    public RemoteDesignAuthority userId(String userId) {
        this.userId = userId;
        return this;
    }

    public RemoteDesignAuthority userName(String userName) {
        this.userName = userName;
        return this;
    }

    public RemoteDesignAuthority path(String path) {
        this.path = path;
        return this;
    }

    public RemoteDesignAuthority pathType(boolean pathType) {
        this.pathType = pathType;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public boolean getPathType() {
        return pathType;
    }
}
