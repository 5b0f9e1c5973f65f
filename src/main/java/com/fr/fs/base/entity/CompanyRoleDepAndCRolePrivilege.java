package com.fr.fs.base.entity;

/**
 * A company role's department and role privilege, kept in FR_S_CORDACRP.
 */
public class CompanyRoleDepAndCRolePrivilege extends RoleDepAndCRolePrivilege {

    public CompanyRoleDepAndCRolePrivilege() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public CompanyRoleDepAndCRolePrivilege(long id) {
        setId(id);
    }
}
