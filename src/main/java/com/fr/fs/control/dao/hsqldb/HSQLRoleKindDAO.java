package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.OToMRelationFCMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.PlateController;

/**
 * A role DAO of one kind of role (company or custom): the role's class and the privilege classes
 * and relations of that kind, given by the subclass, answer the lookups of HSQLRoleDAO.
 */
public abstract class HSQLRoleKindDAO extends HSQLRoleDAO {

    /**
     * All final and set once by the subclass constructor, so a kind's classes never change.
     */
    private final Class roleClass;
    private final RelationFCMapper entryRelation;
    private final Class entryPrivilegeClass;
    private final RelationFCMapper esRelation;
    private final Class esPrivilegeClass;
    private final RelationFCMapper moduleRelation;
    private final Class modulePrivilegeClass;
    private final RelationFCMapper homePageRelation;
    private final Class homePagePrivilegeClass;
    private final RelationFCMapper templateRelation;
    private final Class templatePrivilegeClass;
    private final RelationFCMapper dataConnectionRelation;
    private final Class dataConnectionPrivilegeClass;
    private final RelationFCMapper depAndCroleRelation;
    private final Class depAndCrolePrivilegeClass;

    /**
     * Takes the role's class, then each privilege's relation and class: entry, ES, module, home
     * page, template, data connection, department and role.
     */
    protected HSQLRoleKindDAO(Class roleClass,
                              RelationFCMapper entryRelation, Class entryPrivilegeClass,
                              RelationFCMapper esRelation, Class esPrivilegeClass,
                              RelationFCMapper moduleRelation, Class modulePrivilegeClass,
                              RelationFCMapper homePageRelation, Class homePagePrivilegeClass,
                              RelationFCMapper templateRelation, Class templatePrivilegeClass,
                              RelationFCMapper dataConnectionRelation, Class dataConnectionPrivilegeClass,
                              RelationFCMapper depAndCroleRelation, Class depAndCrolePrivilegeClass) {
        // Each relation sits next to its privilege class, and the getters below return them as
        // given.
        this.roleClass = roleClass;
        this.entryRelation = entryRelation;
        this.entryPrivilegeClass = entryPrivilegeClass;
        this.esRelation = esRelation;
        this.esPrivilegeClass = esPrivilegeClass;
        this.moduleRelation = moduleRelation;
        this.modulePrivilegeClass = modulePrivilegeClass;
        this.homePageRelation = homePageRelation;
        this.homePagePrivilegeClass = homePagePrivilegeClass;
        this.templateRelation = templateRelation;
        this.templatePrivilegeClass = templatePrivilegeClass;
        this.dataConnectionRelation = dataConnectionRelation;
        this.dataConnectionPrivilegeClass = dataConnectionPrivilegeClass;
        this.depAndCroleRelation = depAndCroleRelation;
        this.depAndCrolePrivilegeClass = depAndCrolePrivilegeClass;
    }

    /**
     * These getters answer the lookups of HSQLRoleDAO for the subclass's kind of role.
     */
    protected RelationFCMapper getEntryRelation() {
        return entryRelation;
    }

    protected RelationFCMapper getESRelation() {
        return esRelation;
    }

    protected RelationFCMapper getModuleRelation() {
        return moduleRelation;
    }

    protected RelationFCMapper getHomePageRelation() {
        return homePageRelation;
    }

    protected RelationFCMapper getTemplateRelation() {
        return templateRelation;
    }

    protected RelationFCMapper getDataConnectionRelation() {
        return dataConnectionRelation;
    }

    protected RelationFCMapper getDepAndCroleRelation() {
        return depAndCroleRelation;
    }

    /**
     * Builds a new mapper on every call. The privilege class comes from PlateController by the
     * plate's name, and the link column is always "roleid".
     */
    protected RelationFCMapper getRelationFCMapperWithPlateName(String plateName) {
        return new OToMRelationFCMapper(plateName, PlateController.getRelationClassByName(plateName), "roleid");
    }

    protected Class getRoleClass() {
        return roleClass;
    }

    protected Class getRoleEntryPrivilegeClass() {
        return entryPrivilegeClass;
    }

    protected Class getRoleESPrivilegeClass() {
        return esPrivilegeClass;
    }

    protected Class getRoleDepAndCrolePrivilegeClass() {
        return depAndCrolePrivilegeClass;
    }

    protected Class getRoleModulePrivilegeClass() {
        return modulePrivilegeClass;
    }

    protected Class getRoleHomePagePrivilegeClass() {
        return homePagePrivilegeClass;
    }

    protected Class getRoleTemplatePrivilegeClass() {
        return templatePrivilegeClass;
    }

    protected Class getRoleDataConnectionPrivilegeClass() {
        return dataConnectionPrivilegeClass;
    }
}
