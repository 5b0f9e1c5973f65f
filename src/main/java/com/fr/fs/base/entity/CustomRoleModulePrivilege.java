package com.fr.fs.base.entity;

/**
 * A custom role's module privilege, kept in FR_S_CURMP.
 */
public class CustomRoleModulePrivilege extends RoleModulePrivilege {

    /**
     * The name of the custom role, by which the table-data back-end finds its privileges.
     */
    private String roleName;

    public CustomRoleModulePrivilege() {
    }

    /**
     * Sets only the id; the role name stays null.
     */
    public CustomRoleModulePrivilege(long id) {
        setId(id);
    }

    /**
     * Sets the holder, the module, the view, authorized and the role name; the id is left unset.
     */
    public CustomRoleModulePrivilege(long roleId, long moduleid, long view, long authorized, String roleName) {
        setRoleId(roleId);
        setModuleid(moduleid);
        setView(view);
        setAuthorized(authorized);
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
