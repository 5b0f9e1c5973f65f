package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A role's privilege on an entry of the entry tree: to view it, to grant it, to edit it and to
 * export it.
 */
public abstract class RoleEntryPrivilege extends DAOBean {

    private long roleId = -1;
    private int type;
    private long entryid = -1;
    private long view;
    private long authorized;
    private long edit;
    private long export;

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

    public long getView() {
        return view;
    }

    public void setView(long view) {
        this.view = view;
    }

    public long getAuthorized() {
        return authorized;
    }

    public void setAuthorized(long authorized) {
        this.authorized = authorized;
    }

    public long getEdit() {
        return edit;
    }

    public void setEdit(long edit) {
        this.edit = edit;
    }

    public long getExport() {
        return export;
    }

    public void setExport(long export) {
        this.export = export;
    }

    protected int hashCode4Properties() {
        return (int) roleId * 31 + (int) type * 32 + (int) entryid * 33 + (int) view * 34 + (int) authorized * 35 + (int) edit * 36 + (int) export * 37;
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof RoleEntryPrivilege)) {
            return false;
        }
        RoleEntryPrivilege other = (RoleEntryPrivilege) obj;
        return other.roleId == roleId && other.type == type && other.entryid == entryid && other.view == view && other.authorized == authorized && other.edit == edit && other.export == export;
    }
}
