package com.fr.fs.base.entity;

/**
 * A custom role's analysis entry privilege, kept in FR_S_CURESP.
 */
public class CustomRoleESPrivilege extends RoleESPrivilege {

    /**
     * The name of the custom role, by which the table-data back-end finds its privileges.
     */
    private String roleName;

    public CustomRoleESPrivilege() {
    }

    /**
     * Sets only the id. The role name can be set only through setRoleName, as no constructor takes
     * it.
     */
    public CustomRoleESPrivilege(long id) {
        setId(id);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
