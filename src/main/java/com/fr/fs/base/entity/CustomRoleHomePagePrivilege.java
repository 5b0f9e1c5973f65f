package com.fr.fs.base.entity;

/**
 * A custom role's home page privilege, kept in FR_S_CURHPP.
 */
public class CustomRoleHomePagePrivilege extends RoleHomePagePrivilege {

    /**
     * The name of the custom role, by which the table-data back-end finds its privileges.
     */
    private String roleName;

    public CustomRoleHomePagePrivilege() {
    }

    /**
     * Sets only the id; the role name stays null.
     */
    public CustomRoleHomePagePrivilege(long id) {
        setId(id);
    }

    /**
     * Sets the holder, the home page, the view and the role name; the id is left unset.
     */
    public CustomRoleHomePagePrivilege(long roleId, long homePageId, long view, String roleName) {
        setRoleId(roleId);
        setHomePageId(homePageId);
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
