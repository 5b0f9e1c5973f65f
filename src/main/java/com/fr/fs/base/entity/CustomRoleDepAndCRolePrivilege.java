package com.fr.fs.base.entity;

/**
 * A custom role's department and role privilege, kept in FR_S_CURDACRP.
 */
public class CustomRoleDepAndCRolePrivilege extends RoleDepAndCRolePrivilege {

    /**
     * The name of the custom role, by which the table-data back-end finds its privileges.
     */
    private String roleName;

    public CustomRoleDepAndCRolePrivilege() {
    }

    /**
     * Sets only the id; the role name stays null.
     */
    public CustomRoleDepAndCRolePrivilege(long id) {
        setId(id);
    }

    /**
     * Sets the holder, the type, the department or role id, and the role name; the id is left
     * unset.
     */
    public CustomRoleDepAndCRolePrivilege(long roleid, int type, long deporcroleid, String roleName) {
        setRoleid(roleid);
        setType(type);
        setDeporcroleid(deporcroleid);
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
