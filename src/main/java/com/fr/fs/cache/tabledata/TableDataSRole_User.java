package com.fr.fs.cache.tabledata;

/**
 * A link of the table-data back-end between a custom role and a user, who is named rather than
 * numbered so that the link outlives a re-read of the user table.
 */
public class TableDataSRole_User {

    private long id;
    private long sRoleId;
    private String userName;

    /**
     * All three values are fixed here. The user is linked by name, not by id.
     */
    public TableDataSRole_User(long id, long sRoleId, String userName) {
        this.id = id;
        this.sRoleId = sRoleId;
        this.userName = userName;
    }

    public long getId() {
        return id;
    }

    public long getsRoleId() {
        return sRoleId;
    }

    public String getUserName() {
        return userName;
    }
}
