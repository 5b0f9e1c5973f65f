package com.fr.fs.control.dao;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import java.util.List;
import java.util.Set;

/**
 * Keeps the privileges of roles: on entries, analysis entries, modules, home pages, templates,
 * data connections, and on managing departments and roles.
 */
public interface RoleDAO {

    /**
     * Each getter returns the privileges of one kind that the role with this id holds.
     */
    Set<RoleEntryPrivilege> getEntryPrivileges(long roleid) throws Exception;

    Set<RoleDepAndCRolePrivilege> getDepAndCrolePrivileges(long roleid) throws Exception;

    Set<RoleESPrivilege> getESPrivileges(long roleid) throws Exception;

    Set<RoleModulePrivilege> getModulePrivileges(long roleid) throws Exception;

    Set<RoleHomePagePrivilege> getHomePagePrivileges(long roleid) throws Exception;

    /**
     * The privilege class of a plate is found from the plate's name, so these privileges come back
     * as plain relation objects rather than one privilege class.
     */
    Set<RelationObject> getPrivilegesWithPlateName(long roleid, String plateName) throws Exception;

    Set<RoleTemplatePrivilege> getTemplatePrivileges(long roleid) throws Exception;

    Set<RoleDataConnectionPrivilege> getDataConnectionPrivileges(long roleid) throws Exception;

    /**
     * Department and role privileges are named by strings, entry and ES privileges by entry type
     * and id, and template, module and home page privileges by the privilege objects themselves.
     */
    void updateDepAndCrolePrivilege(long roleid, List<String> addList, List<String> removeList) throws Exception;

    void updateEntryPrivileges(long roleid, List<EntryTypeAndID> addList, List<EntryTypeAndID> removeList) throws Exception;

    void updateESPrivileges(long roleid, List<EntryTypeAndID> addList, List<EntryTypeAndID> removeList) throws Exception;

    void updateDataConnectionPrivileges(long roleid, List<String> addList, List<String> removeList) throws Exception;

    void updateTemplatePrivileges(long roleid, List<RoleTemplatePrivilege> add, List<RoleTemplatePrivilege> remove) throws Exception;

    /**
     * Takes no role id, so it is not limited to one role; removeTemplatePrivileges below takes a
     * single role.
     */
    void removeAllTemplatePrivileges() throws Exception;

    void removeTemplatePrivileges(long roleid) throws Exception;

    void updateModulePrivileges(long roleid, List<RoleModulePrivilege> add, List<RoleModulePrivilege> remove) throws Exception;

    void updateHomePagePrivileges(long roleid, List<RoleHomePagePrivilege> add, List<RoleHomePagePrivilege> remove) throws Exception;

    void updatePlatePrivileges(long roleid, List<RoleEntryPrivilege> adds, List<RoleEntryPrivilege> removes, String plateName) throws Exception;

    /**
     * The transfer methods take a whole set for the role rather than lists to add and remove.
     */
    void transferEntryPrivileges(long roleid, Set<RoleEntryPrivilege> set) throws Exception;

    void transferModulePrivileges(long roleid, Set<RoleModulePrivilege> set) throws Exception;

    void transferHomePagePrivileges(long roleid, Set<RoleHomePagePrivilege> set) throws Exception;

    void transferRoleESPrivileges(long roleid, Set<RoleESPrivilege> set) throws Exception;

    void transferRoleDataConnectionPrivileges(long roleid, Set<RoleDataConnectionPrivilege> set) throws Exception;

    void transferRoleTemplatePrivileges(long roleid, Set<RoleTemplatePrivilege> set) throws Exception;

    void transferRoleDepAndCRolePrivileges(long roleid, Set<RoleDepAndCRolePrivilege> set) throws Exception;
}
