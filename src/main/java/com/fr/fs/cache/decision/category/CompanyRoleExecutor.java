package com.fr.fs.cache.decision.category;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.decision.executor.CacheExecutor;

import java.util.List;
import java.util.Set;

/**
 * The cache of the company roles (a department and post) and their privileges.
 */
public interface CompanyRoleExecutor extends CacheExecutor {

    List<CompanyRole> getAllCompanyRole();

    boolean containCache(long id);

    void cacheNew(CompanyRole crole) throws Exception;

    void removeCache(long id);

    /**
     * The records are EntryTypeAndID, whose equality ignores the levels.
     */
    List<EntryTypeAndID> getAllEntryPrivileges(long id);

    List<String> getAllESPrivilegeDescriptions(long id);

    List<RoleModulePrivilege> getAllModulePrivileges(long id);

    List<RoleHomePagePrivilege> getAllHomePagePrivileges(long id);

    List<RoleTemplatePrivilege> getAllTemplatePrivileges(long id);

    Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long id);

    List<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long id);

    List<String> getAllDepAndCRolePrivilegeDescriptions(long id);

    /**
     * This is a raw List, so its element type is not fixed by the signature.
     */
    List getAllPrivilegesWithPlateName(long roleid, String plateName);

    boolean containModulePrivilege(long roleid, long moduleid);

    boolean containHomePagePrivilege(long roleid, long hpid);

    /**
     * An entry is named by its type and id together, as in EntryTypeAndID.
     */
    boolean containEntryPrivilege(long roleid, int type, long entryid);

    /**
     * Plate privileges are kept per plate name, so the same plate id under another name is a
     * separate privilege.
     */
    boolean containPlatePrivilege(long roleid, long plateid, String plateName);

    void refreshModulePrivileges(long roleid, Set<RoleModulePrivilege> privileges);

    void refreshHomePagePrivileges(long roleid, Set<RoleHomePagePrivilege> privileges);

    void refreshTemplatePrivileges(long roleid, Set<RoleTemplatePrivilege> privileges);

    void refreshEntryPrivileges(long roleid, Set<RoleEntryPrivilege> privileges);

    void refreshDepAndCrolePrivileges(long roleid, Set<RoleDepAndCRolePrivilege> privileges);

    void refreshDataConnectionPrivileges(long roleid, Set<RoleDataConnectionPrivilege> privileges);

    void refreshESPrivileges(long roleid, Set<RoleESPrivilege> privileges);

    void refreshPrivilegesWithPlateName(long roleid, Set<RelationObject> privileges, String platename);

    /**
     * This overload takes no privilege set, only a role id, an entry type and two entry ids.
     */
    void refreshEntryPrivileges(long oldID, int type, long entryID, long newID);
}
