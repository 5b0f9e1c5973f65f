package com.fr.fs.base.entity;

/**
 * A company role's template privilege, kept in FR_S_CORTP.
 */
public class CompanyRoleTemplatePrivilege extends RoleTemplatePrivilege {

    public CompanyRoleTemplatePrivilege() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public CompanyRoleTemplatePrivilege(long id) {
        setId(id);
    }
}
