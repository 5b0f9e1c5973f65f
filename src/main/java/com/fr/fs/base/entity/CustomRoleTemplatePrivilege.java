package com.fr.fs.base.entity;

/**
 * A custom role's template privilege, kept in FR_S_CURTP.
 */
public class CustomRoleTemplatePrivilege extends RoleTemplatePrivilege {

    /**
     * The name of the custom role, by which the table-data back-end finds its privileges.
     */
    private String roleName;

    public CustomRoleTemplatePrivilege() {
    }

    /**
     * Sets only the id; the role name stays null.
     */
    public CustomRoleTemplatePrivilege(long id) {
        setId(id);
    }

    /**
     * Sets the holder, the template path, its page, write and design privileges, and the role
     * name; the id is left unset.
     */
    public CustomRoleTemplatePrivilege(long roleId, String path, long page, long write, long design, String roleName) {
        setRoleId(roleId);
        setPath(path);
        setPage(page);
        setWrite(write);
        setDesign(design);
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
