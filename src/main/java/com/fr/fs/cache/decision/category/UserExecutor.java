package com.fr.fs.cache.decision.category;

import com.fr.fs.base.entity.AbstractDepAndCRolePrivilege;
import com.fr.fs.base.entity.AbstractModulePrivilege;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserEntryPrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.decision.executor.CacheExecutor;

import java.util.Set;

/**
 * The cache of the users: each user with their jobs, roles and own privileges, and the users
 * without roles.
 */
public interface UserExecutor extends CacheExecutor {

    /**
     * This is a raw Set, so its element type is not fixed by the signature.
     */
    Set getUsersByJob(long companyRoleID);

    /**
     * A user can be cached either by id or by name.
     */
    void cache(long id) throws Exception;

    void cache(String userName) throws Exception;

    void cacheJob(long userID, long departmentID, long postID) throws Exception;

    boolean refreshCacheInfo(long userId, String userName, String pwd, String realName, String mobilePhone, String mail) throws Exception;

    void refreshCacheJob(long userID) throws Exception;

    void cacheSRole(long userId, CustomRole role);

    /**
     * These methods take an array of user ids and apply one custom role to all of them.
     */
    void refreshAfterAddSRole(long[] userIds, long customRoleID);

    void refreshAfterDelSRoleUser(long[] userIds, long customRoleID) throws Exception;

    void removeCacheSRole(long userId, CustomRole role) throws Exception;

    void addNoRoleUser(long id);

    void removeNoRoleUser(long id);

    /**
     * The NoJRole users are kept apart from the NoRole users. getNoRoleUsers returns User objects,
     * while getNoJRoleUsers returns only ids.
     */
    void addNoJRoleUser(long id);

    void removeNoJRoleUser(long id);

    void checkAndAddNoRoleUser(long userId) throws Exception;

    Set<User> getNoRoleUsers() throws Exception;

    Set<Long> getNoJRoleUsers() throws Exception;

    void removeAllCache();

    void removeCache(long id);

    User getUserById(long userID) throws Exception;

    User getUserByName(String userName) throws Exception;

    Set<CustomRole> getSRoles(long id) throws Exception;

    Set<Long> getAllCompanyRoleIDs(long id);

    Set<String> getAllCompanyRoleNames(long id);

    /**
     * The elements are EntryTypeAndID, whose equality ignores the levels. Two records of one entry
     * with different levels count as one element.
     */
    Set<EntryTypeAndID> getAllEntryPrivileges(long id) throws Exception;

    Set getAllTemplatePrivileges(long id) throws Exception;

    Set<AbstractDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long id) throws Exception;

    Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long id) throws Exception;

    Set<AbstractModulePrivilege> getAllModulePrivileges(long id) throws Exception;

    /**
     * The contain checks declare no exceptions, unlike most of the getAll getters.
     */
    boolean containModulePrivilege(long id, long moduleId);

    Set<RoleHomePagePrivilege> getAllHomePagePrivileges(long id) throws Exception;

    boolean containHomePagePrivilege(long id, long homeId);

    /**
     * Here the plate is named by roleField.
     */
    boolean containPlatePrivilege(long id, long plateId, String roleField);

    boolean containEntryPrivilege(long id, int type, long entryId);

    void refreshAfterDelDepartment(long departID);

    void refreshAfterDelPost(long postID);

    void refreshAfterDeleteCompanyRole(long companyRoleID);

    void refreshAfterUpdateJRole(CompanyRole companyRole);

    void refreshAfterDelSRole(long customRoleId);

    void refreshEntryPrivileges(long userId, Set<UserEntryPrivilege> rlps);

    void refreshDepAndCRolePrivileges(long userId, Set<UserDepAndCRolePrivilege> rlps);

    void refreshModulePrivileges(long userId, Set<UserModulePrivilege> rlps);

    /**
     * The Forged getters return EntryTypeAndID and user privilege types, and may throw.
     */
    Set<EntryTypeAndID> getForgedUserEntryPrivileges(long userId) throws Exception;

    Set<UserModulePrivilege> getForgedUserModulePrivileges(long userId) throws Exception;

    Set<UserDepAndCRolePrivilege> getForgedUserDepAndCRolePrivileges(long userId) throws Exception;
}
