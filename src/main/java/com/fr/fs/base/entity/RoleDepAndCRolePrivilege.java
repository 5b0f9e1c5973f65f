package com.fr.fs.base.entity;

/**
 * A role's privilege to manage a department or role.
 */
public class RoleDepAndCRolePrivilege extends AbstractDepAndCRolePrivilege {

    private long roleid = -1;

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    /**
     * The same field under a second spelling of the accessor.
     */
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
        if (!(obj instanceof RoleDepAndCRolePrivilege) || !super.equals4Properties(obj)) {
            return false;
        }
        RoleDepAndCRolePrivilege other = (RoleDepAndCRolePrivilege) obj;
        return other.roleid == roleid;
    }
}
