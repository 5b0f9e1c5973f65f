package com.fr.report;

/**
 * The design authorities of one user as the remote designer edits them: the user and the paths
 * the user may design.
 */
public class DesignAuthority {

    private String userId;
    private String username;
    private String realName;
    /**
     * Starts empty rather than null; setItems stores whatever it is given.
     */
    private Item[] items = new Item[0];

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * The real name, or the user name when there is none.
     */
    public String getDisplayName() {
        // A null or empty real name falls back to the user name, which may itself be null.
        return realName == null || realName.isEmpty() ? username : realName;
    }

    public Item[] getItems() {
        return items;
    }

    public void setItems(Item[] items) {
        this.items = items;
    }

    /**
     * One path; type true marks a folder.
     */
    public static class Item {

        /**
         * Both fields are final, so an item never changes after construction.
         */
        private final String path;
        private final boolean type;

        public Item(String path, boolean type) {
            this.path = path;
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public boolean getType() {
            return type;
        }
    }
}
