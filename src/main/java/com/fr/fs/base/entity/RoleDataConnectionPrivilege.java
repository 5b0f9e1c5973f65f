package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;

/**
 * A role's privilege to use a data connection, known by its name.
 */
public class RoleDataConnectionPrivilege extends DAOBean {

    /**
     * Starts at -1 until a role is set.
     */
    private long roleId = -1;
    private String name;
    private long view;

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    /**
     * A second spelling of the role id accessors; both pairs read and write the one field, so
     * either name may be used.
     */
    public long getRoleid() {
        return roleId;
    }

    public void setRoleid(long roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getView() {
        return view;
    }

    public void setView(long view) {
        this.view = view;
    }

    protected int hashCode4Properties() {
        // The casts keep only the low 32 bits of roleId and view. For roleId 2, a null name and
        // view 1 the hash is 62 + 0 + 33 = 95.
        return (int) roleId * 31 + (name == null ? 0 : name.hashCode()) + (int) view * 33;
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof RoleDataConnectionPrivilege)) {
            return false;
        }
        RoleDataConnectionPrivilege other = (RoleDataConnectionPrivilege) obj;
        return other.roleId == roleId && ComparatorUtils.equals(other.name, name) && other.view == view;
    }
}
