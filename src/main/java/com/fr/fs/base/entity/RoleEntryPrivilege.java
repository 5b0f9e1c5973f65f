package com.fr.fs.base.entity;

/**
 * A role's privilege on an entry of the entry tree: to view it, to grant it, to edit it and to
 * export it.
 */
public abstract class RoleEntryPrivilege extends AbstractEntryPrivilege {

    private long roleId = -1;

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

    protected int hashCode4Properties() {
        // Passes the role id to the inherited hash helper.
        return hashCode4Properties(roleId);
    }

    public boolean equals4Properties(Object obj) {
        // Subclasses of this abstract type all pass, so equality rests only on the role id and the
        // inherited entry fields.
        if (!(obj instanceof RoleEntryPrivilege)) {
            return false;
        }
        RoleEntryPrivilege other = (RoleEntryPrivilege) obj;
        return other.roleId == roleId && equalEntryProperties(other);
    }
}
