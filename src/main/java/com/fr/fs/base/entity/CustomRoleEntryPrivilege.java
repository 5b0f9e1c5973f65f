package com.fr.fs.base.entity;

/**
 * A custom role's entry privilege, kept in FR_S_CUREP.
 */
public class CustomRoleEntryPrivilege extends RoleEntryPrivilege {

    /**
     * The name of the custom role, by which the table-data back-end finds its privileges.
     */
    private String roleName;

    public CustomRoleEntryPrivilege() {
    }

    /**
     * Sets only the id; the role name stays null.
     */
    public CustomRoleEntryPrivilege(long id) {
        setId(id);
    }

    /**
     * Unlike the other custom-role constructors, this one takes no role name, so roleName stays
     * null until setRoleName is called.
     */
    public CustomRoleEntryPrivilege(long roleId, int type, long entryid, long view, long authorized, long edit, long export) {
        setRoleId(roleId);
        setType(type);
        setEntryid(entryid);
        setView(view);
        setAuthorized(authorized);
        setEdit(edit);
        setExport(export);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
