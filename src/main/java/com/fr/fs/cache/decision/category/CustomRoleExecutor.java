package com.fr.fs.cache.decision.category;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.decision.executor.CacheExecutor;
import com.fr.json.JSONException;

import java.util.List;
import java.util.Set;

/**
 * The cache of the custom roles and their privileges.
 */
public interface CustomRoleExecutor extends CacheExecutor {

    boolean containCache(long id);

    /**
     * cacheNew and cacheUpdate take the whole role, and both may throw.
     */
    void cacheNew(CustomRole role) throws Exception;

    void cacheUpdate(CustomRole role) throws Exception;

    String getSRoleName(long roleid);

    void removeCache(long id);

    List<EntryTypeAndID> getAllEntryPrivileges(long id);

    Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long id);

    List<RoleTemplatePrivilege> getAllTemplatePrivileges(long id);

    List<String> getAllDepAndCRolePrivilegeDescriptions(long id);

    List<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long id);

    /**
     * This is a raw List whose elements the signature does not fix. Building it may throw
     * JSONException.
     */
    List getAllDepAndCRolePrivileges(long id, boolean needDescriptions) throws JSONException;

    List<String> getAllESPrivilegeDescriptions(long id);

    List<RoleModulePrivilege> getAllModulePrivileges(long id);

    List<RoleHomePagePrivilege> getAllHomePagePrivileges(long id);

    /**
     * Unlike the company-role executor, this returns List<String>.
     */
    List<String> getAllPrivilegesWithPlateName(long roleid, String plateName);

    List<CustomRole> getAllCustomRole();

    void refreshCustomRoleName(long roleid, String name);

    void refreshModulePrivileges(long roleid, Set<RoleModulePrivilege> privileges);

    /**
     * Most refreshes here come in two overloads: one by role id and one by role name.
     */
    void refreshModulePrivileges(String roleName, Set<RoleModulePrivilege> privileges);

    void refreshHomePagePrivileges(long roleid, Set<RoleHomePagePrivilege> privileges);

    void refreshHomePagePrivileges(String roleName, Set<RoleHomePagePrivilege> privileges);

    void refreshPrivilegesWithPlateName(long oldID, Set<RelationObject> roleDepAndCRolePrivilegeSet, String platename);

    void refreshEntryPrivileges(long roleid, Set<RoleEntryPrivilege> privileges);

    void refreshEntryPrivileges(String roleName, Set<RoleEntryPrivilege> privileges);

    void refreshTemplatePrivileges(long roleid, Set<RoleTemplatePrivilege> privileges);

    void refreshTemplatePrivileges(String roleName, Set<RoleTemplatePrivilege> privileges);

    void refreshDepAndCRolePrivileges(long roleid, Set<RoleDepAndCRolePrivilege> privileges);

    void refreshDepAndCRolePrivileges(String roleName, Set<RoleDepAndCRolePrivilege> privileges);

    void refreshDataConnectionPrivileges(long roleid, Set<RoleDataConnectionPrivilege> privileges);

    void refreshDataConnectionPrivileges(String roleName, Set<RoleDataConnectionPrivilege> privileges);

    void refreshESPrivileges(long roleid, Set<RoleESPrivilege> privileges);

    boolean containModulePrivilege(long roleid, long moduleid);

    boolean containHomePagePrivilege(long roleid, long hpid);

    boolean containPlatePrivilege(long roleid, long plateid, String platename);

    boolean containEntryPrivilege(long roleid, int type, long entryid);

    /**
     * This overload takes no privilege set, only a role id, a message type, and an old and a new
     * entry id.
     */
    void refreshEntryPrivileges(long oldID, int msgType, long oldEntryId, long newEntryId);

    void resetSortIndex();
}
