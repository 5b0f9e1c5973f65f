package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * An entry a user keeps among the favourites, kept in FR_S_FAVORITENODE.
 */
public class FavoriteNode extends DAOBean {

    private long userId = -1;
    private int type;
    private long entryid = -1;

    public FavoriteNode() {
    }

    public FavoriteNode(long id) {
        this.id = id;
    }

    public FavoriteNode(long userId, int type, long entryid) {
        this.userId = userId;
        this.type = type;
        this.entryid = entryid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    protected int hashCode4Properties() {
        // The sum is worked out in long and cut to int only at the end. For example, user 1, type
        // 2 and entry 3 give 31 + 34 + 3 = 68.
        return (int) (userId * 31 + type * 17 + entryid);
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof FavoriteNode)) {
            return false;
        }
        FavoriteNode other = (FavoriteNode) obj;
        // The id is not compared, so two nodes with the same user, type and entry are equal
        // whatever their ids.
        return other.userId == userId && other.type == type && other.entryid == entryid;
    }
}
