package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A role's privilege on an analysis entry.
 */
public abstract class RoleESPrivilege extends DAOBean {

    private long roleId = -1;
    private int type;
    private long entryid = -1;

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getRoleid() {
        return roleId;
    }

    public void setRoleid(long roleId) {
        this.roleId = roleId;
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
     * A second spelling of the entry id accessors, backed by the same field.
     */
    public long getEntryID() {
        return entryid;
    }

    public void setEntryID(long entryid) {
        this.entryid = entryid;
    }

    protected int hashCode4Properties() {
        // For roleId 1, type 2 and entryid 3 the hash is 31 + 64 + 99 = 194; only the low 32 bits
        // of each id count.
        return (int) roleId * 31 + type * 32 + (int) entryid * 33;
    }

    public boolean equals4Properties(Object obj) {
        // Any subclass of this abstract type passes, so privileges of two different subclasses
        // with the same role, type and entry are equal.
        if (!(obj instanceof RoleESPrivilege)) {
            return false;
        }
        RoleESPrivilege other = (RoleESPrivilege) obj;
        return other.roleId == roleId && other.type == type && other.entryid == entryid;
    }
}
