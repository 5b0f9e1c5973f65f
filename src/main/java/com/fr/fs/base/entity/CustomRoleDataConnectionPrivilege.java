package com.fr.fs.base.entity;

/**
 * A custom role's data connection privilege, kept in FR_S_CURDCP.
 */
public class CustomRoleDataConnectionPrivilege extends RoleDataConnectionPrivilege {

    /**
     * The name of the custom role, by which the table-data back-end finds its privileges.
     */
    private String roleName;

    public CustomRoleDataConnectionPrivilege() {
    }

    /**
     * Sets only the id; the role name stays null.
     */
    public CustomRoleDataConnectionPrivilege(long id) {
        setId(id);
    }

    /**
     * Sets the holder, the connection name, the view and the role name; the id is left unset.
     */
    public CustomRoleDataConnectionPrivilege(long roleId, String name, long view, String roleName) {
        setRoleId(roleId);
        setName(name);
        setView(view);
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
