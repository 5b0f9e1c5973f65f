package com.fr.fs.base.entity;

/**
 * A company role's data connection privilege, kept in FR_S_CORDCP.
 */
public class CompanyRoleDataConnectionPrivilege extends RoleDataConnectionPrivilege {

    public CompanyRoleDataConnectionPrivilege() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public CompanyRoleDataConnectionPrivilege(long id) {
        setId(id);
    }
}
