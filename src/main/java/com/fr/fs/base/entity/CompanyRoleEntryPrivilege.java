package com.fr.fs.base.entity;

/**
 * A company role's entry privilege, kept in FR_S_COREP.
 */
public class CompanyRoleEntryPrivilege extends RoleEntryPrivilege {

    public CompanyRoleEntryPrivilege() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public CompanyRoleEntryPrivilege(long id) {
        setId(id);
    }
}
