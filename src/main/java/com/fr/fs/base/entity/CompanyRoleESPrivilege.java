package com.fr.fs.base.entity;

/**
 * A company role's analysis entry privilege, kept in FR_S_CORESP.
 */
public class CompanyRoleESPrivilege extends RoleESPrivilege {

    public CompanyRoleESPrivilege() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public CompanyRoleESPrivilege(long id) {
        setId(id);
    }
}
