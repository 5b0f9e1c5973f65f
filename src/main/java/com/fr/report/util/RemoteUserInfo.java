package com.fr.report.util;

/**
 * The remote designer's user: sign-in name, display name, id and whether the user is root.
 */
public class RemoteUserInfo {

    private final String userName;
    private final String displayName;
    private final String userID;
    private final boolean root;

    /**
     * All fields are final and set only here, so an instance never changes after it is built.
     */
    public RemoteUserInfo(String userName, String displayName, String userID, boolean root) {
        this.userName = userName;
        this.displayName = displayName;
        this.userID = userID;
        this.root = root;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isRoot() {
        return root;
    }
}
