package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A user that has privileges of its own (besides those of its roles), kept in FR_S_FORGED_USER.
 */
public class ForgedUser extends DAOBean {

    private long userid = -1;
    private long sortIndex;

    public ForgedUser() {
    }

    public ForgedUser(long id, long userid, long sortIndex) {
        this.id = id;
        this.userid = userid;
        this.sortIndex = sortIndex;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    protected int hashCode4Properties() {
        // Only userid counts, as in equals, so two rows for one user are equal whatever their ids
        // and sortIndex.
        return (int) (userid ^ (userid >>> 32));
    }

    public boolean equals4Properties(Object obj) {
        return obj instanceof ForgedUser && ((ForgedUser) obj).userid == userid;
    }
}
