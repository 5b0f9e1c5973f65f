package com.fr.fs.base.entity;

/**
 * A company role's home page privilege, kept in FR_S_CORHPP.
 */
public class CompanyRoleHomePagePrivilege extends RoleHomePagePrivilege {

    public CompanyRoleHomePagePrivilege() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public CompanyRoleHomePagePrivilege(long id) {
        setId(id);
    }
}
