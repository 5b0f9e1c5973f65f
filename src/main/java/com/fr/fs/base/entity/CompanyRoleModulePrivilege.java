package com.fr.fs.base.entity;

/**
 * A company role's module privilege, kept in FR_S_CORMP.
 */
public class CompanyRoleModulePrivilege extends RoleModulePrivilege {

    public CompanyRoleModulePrivilege() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public CompanyRoleModulePrivilege(long id) {
        setId(id);
    }
}
