package com.fr.fs.cache.decision.category.impl.memory;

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
import com.fr.fs.cache.decision.category.UserExecutor;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

import java.util.Set;

/**
 * Singleton adapter that forwards every UserExecutor call to the static UserCache.
 */
public class MemoryUserExecutor implements UserExecutor {

    /**
     * Lazily made and set back to null by the listener below. This holder is hand-made, unlike the
     * other memory executors, because a workspace switch must also empty UserCache.
     */
    private static UserExecutor userCacheProvider = null;

    static {
        // Registered once, when the class is loaded, and kept for the life of the class.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                // The users of the old workspace are dropped with the adapter.
                UserCache.removeAllCache();
                userCacheProvider = null;
            }
        });
    }

    /**
     * Double check under the class lock, so concurrent first callers get the same adapter.
     */
    public static UserExecutor getInstance() {
        if (userCacheProvider == null) {
            synchronized (MemoryUserExecutor.class) {
                if (userCacheProvider == null) {
                    userCacheProvider = new MemoryUserExecutor();
                }
            }
        }
        return userCacheProvider;
    }

    /**
     * Every method forwards to the static UserCache, so all adapter objects share one state. An
     * adapter made after a workspace switch starts from the emptied cache.
     */
    @Override
    public Set getUsersByJob(long companyRoleID) {
        return UserCache.getUsersByJob(companyRoleID);
    }

    @Override
    public void cache(long id) throws Exception {
        UserCache.cache(id);
    }

    @Override
    public void cache(String userName) throws Exception {
        UserCache.cache(userName);
    }

    @Override
    public void cacheJob(long userID, long departmentID, long postID) throws Exception {
        UserCache.cacheJob(userID, departmentID, postID);
    }

    @Override
    public boolean refreshCacheInfo(long userId, String userName, String pwd, String realName, String mobilePhone, String mail) throws Exception {
        return UserCache.refreshCacheInfo(userId, userName, pwd, realName, mobilePhone, mail);
    }

    @Override
    public void refreshCacheJob(long userID) throws Exception {
        UserCache.refreshCacheJob(userID);
    }

    @Override
    public void cacheSRole(long userId, CustomRole role) {
        UserCache.cacheSRole(userId, role);
    }

    @Override
    public void refreshAfterAddSRole(long[] userIds, long customRoleID) {
        UserCache.refreshAfterAddSRole(userIds, customRoleID);
    }

    @Override
    public void refreshAfterDelSRoleUser(long[] userIds, long customRoleID) throws Exception {
        UserCache.refreshAfterDelSRoleUser(userIds, customRoleID);
    }

    @Override
    public void removeCacheSRole(long userId, CustomRole role) throws Exception {
        UserCache.removeCacheSRole(userId, role);
    }

    @Override
    public void addNoRoleUser(long id) {
        UserCache.addNoRoleUser(id);
    }

    @Override
    public void removeNoRoleUser(long id) {
        UserCache.removeNoRoleUser(id);
    }

    @Override
    public void addNoJRoleUser(long id) {
        UserCache.addNoJRoleUser(id);
    }

    @Override
    public void removeNoJRoleUser(long id) {
        UserCache.removeNoJRoleUser(id);
    }

    @Override
    public void checkAndAddNoRoleUser(long userId) throws Exception {
        UserCache.checkAndAddNoRoleUser(userId);
    }

    @Override
    public Set<User> getNoRoleUsers() throws Exception {
        // Returns users, while getNoJRoleUsers returns only ids.
        return UserCache.getNoRoleUsers();
    }

    @Override
    public Set<Long> getNoJRoleUsers() throws Exception {
        // The UserCache method is named ...Ids: the set holds user ids, not User objects.
        return UserCache.getNoJRoleUserIds();
    }

    @Override
    public void removeAllCache() {
        // Same effect as clearCache: both empty UserCache completely.
        UserCache.removeAllCache();
    }

    @Override
    public void removeCache(long id) {
        UserCache.removeCache(id);
    }

    @Override
    public User getUserById(long userID) throws Exception {
        return UserCache.getUserById(userID);
    }

    @Override
    public User getUserByName(String userName) throws Exception {
        return UserCache.getUserByName(userName);
    }

    @Override
    public Set<CustomRole> getSRoles(long id) throws Exception {
        return UserCache.getSRoles(id);
    }

    @Override
    public Set<Long> getAllCompanyRoleIDs(long id) {
        return UserCache.getAllCompanyRoleIDs(id);
    }

    @Override
    public Set<String> getAllCompanyRoleNames(long id) {
        return UserCache.getAllCompanyRoleNames(id);
    }

    @Override
    public Set<EntryTypeAndID> getAllEntryPrivileges(long id) throws Exception {
        return UserCache.getAllEntryPrivileges(id);
    }

    @Override
    public Set getAllTemplatePrivileges(long id) throws Exception {
        return UserCache.getAllTemplatePrivileges(id);
    }

    @Override
    public Set<AbstractDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long id) throws Exception {
        return UserCache.getAllDepAndCRolePrivileges(id);
    }

    @Override
    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long id) throws Exception {
        return UserCache.getAllDataConnectionPrivileges(id);
    }

    @Override
    public Set<AbstractModulePrivilege> getAllModulePrivileges(long id) throws Exception {
        return UserCache.getAllModulePrivileges(id);
    }

    @Override
    public boolean containModulePrivilege(long id, long moduleId) {
        return UserCache.containModulePrivilege(id, moduleId);
    }

    @Override
    public Set<RoleHomePagePrivilege> getAllHomePagePrivileges(long id) throws Exception {
        return UserCache.getAllHomePagePrivileges(id);
    }

    @Override
    public boolean containHomePagePrivilege(long id, long homeId) {
        return UserCache.containHomePagePrivilege(id, homeId);
    }

    @Override
    public boolean containPlatePrivilege(long id, long plateId, String roleField) {
        return UserCache.containPlatePrivilege(id, plateId, roleField);
    }

    @Override
    public boolean containEntryPrivilege(long id, int type, long entryId) {
        return UserCache.containEntryPrivilege(id, type, entryId);
    }

    @Override
    public void refreshAfterDelDepartment(long departID) {
        UserCache.refreshAfterDelDepartment(departID);
    }

    @Override
    public void refreshAfterDelPost(long postID) {
        UserCache.refreshAfterDelPost(postID);
    }

    @Override
    public void refreshAfterDeleteCompanyRole(long companyRoleID) {
        UserCache.refreshAfterDeleteCompanyRole(companyRoleID);
    }

    @Override
    public void refreshAfterUpdateJRole(CompanyRole companyRole) {
        UserCache.refreshAfterUpdateJRole(companyRole);
    }

    @Override
    public void refreshAfterDelSRole(long customRoleId) {
        UserCache.refreshAfterDelSRole(customRoleId);
    }

    @Override
    public void refreshEntryPrivileges(long userId, Set<UserEntryPrivilege> rlps) {
        UserCache.refreshEntryPrivileges(userId, rlps);
    }

    @Override
    public void refreshDepAndCRolePrivileges(long userId, Set<UserDepAndCRolePrivilege> rlps) {
        UserCache.refreshDepAndCRolePrivileges(userId, rlps);
    }

    @Override
    public void refreshModulePrivileges(long userId, Set<UserModulePrivilege> rlps) {
        UserCache.refreshModulePrivileges(userId, rlps);
    }

    /**
     * The user's own privileges as kept per user in UserCacheInfo, not the ones that come through
     * roles.
     */
    @Override
    public Set<EntryTypeAndID> getForgedUserEntryPrivileges(long userId) throws Exception {
        return UserCache.getForgedUserEntryPrivileges(userId);
    }

    @Override
    public Set<UserModulePrivilege> getForgedUserModulePrivileges(long userId) throws Exception {
        return UserCache.getForgedUserModulePrivileges(userId);
    }

    @Override
    public Set<UserDepAndCRolePrivilege> getForgedUserDepAndCRolePrivileges(long userId) throws Exception {
        return UserCache.getForgedUserDepAndCRolePrivileges(userId);
    }

    @Override
    public void buildCache() throws Exception {
        UserCache.initCache();
    }

    @Override
    public void rebuildCache() throws Exception {
        // Empties and refills. Readers may see an empty cache between those two steps.
        UserCache.reInitCache();
    }

    @Override
    public void clearCache() throws Exception {
        UserCache.removeAllCache();
    }

    @Override
    public Class getClassKey() {
        return MemoryUserExecutor.class;
    }
}
