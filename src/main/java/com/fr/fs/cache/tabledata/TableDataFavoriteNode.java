package com.fr.fs.cache.tabledata;

import com.fr.fs.base.entity.FavoriteNode;

/**
 * A favourite entry of the table-data back-end, kept by the user's name so that it outlives a
 * re-read of the user table.
 */
public class TableDataFavoriteNode {

    /**
     * The id is fixed at construction; the user name, type and entry can be changed.
     */
    private long id;
    private String userName;
    private int type;
    private long entryid;

    /**
     * Sets only the id. The user name stays null and the type and entry stay 0 until they are set.
     */
    public TableDataFavoriteNode(long id) {
        this.id = id;
    }

    /**
     * Keeps the node (its id, type and entry) for the named user.
     */
    public TableDataFavoriteNode(String userName, FavoriteNode node) {
        this(node.getId());
        this.userName = userName;
        this.type = node.getType();
        this.entryid = node.getEntryid();
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getEntryid() {
        return entryid;
    }

    public void setEntryid(long entryid) {
        this.entryid = entryid;
    }

    /**
     * Returns the favourite as the platform's entity for the user of that id.
     */
    public FavoriteNode getFavoriteNode(long userId) {
        // The user id comes from the caller, so the node belongs to whatever id the user name
        // resolves to at that time.
        FavoriteNode node = new FavoriteNode(userId, type, entryid);
        node.setId(id);
        return node;
    }
}
