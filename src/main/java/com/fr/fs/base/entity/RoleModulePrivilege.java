package com.fr.fs.base.entity;

/**
 * A role's privilege on a management module.
 */
public class RoleModulePrivilege extends AbstractModulePrivilege {

    private long roleid = -1;

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public long getRoleId() {
        return roleid;
    }

    public void setRoleId(long roleid) {
        this.roleid = roleid;
    }

    protected int hashCode4Properties() {
        // Mixes the role id into the inherited hash, multiplying that hash by 31 first.
        return super.hashCode4Properties() * 31 + (int) roleid * 31;
    }

    public boolean equals4Properties(Object obj) {
        // The parent's check runs first, so a match needs the inherited fields and the role id
        // alike.
        if (!(obj instanceof RoleModulePrivilege) || !super.equals4Properties(obj)) {
            return false;
        }
        RoleModulePrivilege other = (RoleModulePrivilege) obj;
        return other.roleid == roleid;
    }

    public RoleModulePrivilege() {
    }

    /**
     * Sets the module id, view and authorized through the inherited setters; the id is left as it
     * starts.
     */
    public RoleModulePrivilege(long roleId, long moduleid, long view, long authorized) {
        setRoleId(roleId);
        setModuleid(moduleid);
        setView(view);
        setAuthorized(authorized);
    }
}
