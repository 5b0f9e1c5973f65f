/*
 * Caches each user's record by user id, along with the user's custom role ids, jobs, company roles
 * and own entry, module and department/company-role privileges, and answers privilege queries from
 * that cache. Most lookups first call cache(id), which builds a UserCacheInfo from the user DAO
 * under a per-id lock and records the user in the name index and in the no-role and no-job-role id
 * sets. A miss in UserCacheMap.get(long) or in the name index is handed to MemoryUserExecutor, and
 * the map is read again. Queries then lock the UserCacheInfo and merge privileges from custom
 * roles, from company roles held by MemoryCompanyRoleExecutor, and from the user's own privilege
 * sets. Refresh methods patch cached entries after users, roles, departments or posts change, and
 * a separate table keeps each user's visited-item history.
 */
package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.base.FRContext;
import com.fr.data.dao.DAOException;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.AbstractDepAndCRolePrivilege;
import com.fr.fs.base.entity.AbstractModulePrivilege;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserEntryPrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.CompanyOACache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.IDLockCreator;
import com.fr.fs.cache.Job;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.tabledata.TableDataCustomRoleDAO;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.fs.web.ShowType;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.privilege.PrivilegeManager;
import com.fr.stable.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于缓存用户信息
 */
public class UserCache {
    /**
     * Hands out one lock object per user id. Each getIDLock call here is paired with releaseIDLock
     * in a finally block, and cache(long), cache(String) and removeCache all synchronize on the
     * object it returns.
     */
    private static final IDLockCreator USERIDLOCKCREATOR = new IDLockCreator();
    /**
     * Maps a boxed user id to that user's ArrayList of IDText history entries. removeCache drops a
     * user's entry, while removeAllCache leaves this table as it is.
     */
    private static Map historyMap = new Hashtable();
    //用以保存ID对应的用户信息
    private static UserCacheMap<Long, UserCacheInfo> userMap = new UserCacheMap<Long, UserCacheInfo>(128);
    //用以保存用户名跟userid对应的关系
    private static ConcurrentHashMap<String, Long> usernameIndexMap = new ConcurrentHashMap<String, Long>(128);

    /**
     * Ids of cached users that have neither a company role nor a custom role. It is a plain
     * HashSet, so every access in this class synchronizes on the set itself.
     */
    private static final HashSet<Long> NO_ROLE_USERS = new HashSet<Long>();
    /**
     * Ids of users whose company role set was empty when cache(long) built them. Within this class
     * only cache(long) adds to it, and only removeCache and removeAllCache take ids out.
     */
    private static final HashSet<Long> NO_JROLE_USERS = new HashSet<Long>();
    //有相同用户名的用户组
    private static List duplicatedUsers;
    /**
     * A single lock shared by every refreshCacheInfo call, so profile updates for all users run
     * one at a time, unlike the per-user locks used elsewhere.
     */
    private static final Object REFRESH_LOCK = new Object();

    /**
     * Resolves a name to an id and asks MemoryUserExecutor to load the user when the index misses.
     * It returns null when that load throws and -1 when the name is still unknown afterwards, so
     * callers must treat both null and negative values as not found, as getUserByName does.
     */
    private static Long getFromUserNameIndexMap(String username) {
        Long result = usernameIndexMap.get(username);
        if (result == null) {
            try {
                MemoryUserExecutor.getInstance().cache(username);
            } catch (Exception e) {
                return null;
            }
            result = usernameIndexMap.get(username);
        }

        return result == null ? -1L : result.longValue();
    }

    /*
     *获取对应的用户组
     */
    public static Set getUsersByJob(long companyRoleID) {
        // Resolves the company role by id and returns the DAO's user set for that role's
        // department and post. An unknown role returns this empty set, and so does any exception
        // thrown before the DAO result is assigned, after it is logged.
        Set result = new HashSet();
        try {
            CompanyRole companyRole = CompanyRoleControl.getInstance().getJRole(companyRoleID);
            if (companyRole == null) return result;

            long departmentID = companyRole.getDepartmentId();
            long postID = companyRole.getPostId();

            result = FSConfig.getProviderInstance().getControl().getUserDAO().getUserSet(departmentID, postID);
        } catch (Exception e) {
            FRContext.getLogger().error("companyRole get Failed : " + e.getMessage(), e);
        }
        return result;
    }


    /**
     * 记录用户的历史访问
     */
    public static void addToHistory(long id, IDText idText) {
        // The Hashtable is keyed by Long, and the other history methods box the id the same way,
        // so they find the list created here.
        Long lid = id;
        List historys = (ArrayList) historyMap.get(lid);
        if (historys == null) {
            historys = new ArrayList();
            historyMap.put(lid, historys);
        }

        // IDText equality compares only the id, so an item whose id is already listed keeps the
        // first entry. For example, adding IDText("7","a") and then IDText("7","b") leaves one
        // entry, with text "a".
        if (!historys.contains(idText)) {
            historys.add(idText);
        }
    }

    public static int getHistoryCount(long id) {
        List historys = (List) historyMap.get(new Long(id));
        return historys == null ? 0 : historys.size();
    }

    public static IDText getHistory(long id, int index) {
        List historys = (List) historyMap.get(new Long(id));
        // Valid indexes run from 0 to count minus one. With three entries, index 3 or -1 returns
        // null instead of throwing.
        if (index >= 0 && index <= getHistoryCount(id) - 1) {
            return (IDText) historys.get(index);
        }
        return null;
    }

    public static void removeHistory(long id, IDText idText) {
        // Removal also matches by id only, so any IDText with the stored id removes the entry
        // whatever its text.
        List historys = (List) historyMap.get(new Long(id));

        if (historys != null) {
            historys.remove(idText);
        }

    }

    public static boolean checkHistory(long id, IDText idText) {
        // A user with no history list yet gives false rather than an exception.
        List historys = (List) historyMap.get(new Long(id));
        return historys == null ? false : historys.contains(idText);

    }

    /**
     * 当用户登录时，缓存该用户信息
     *
     * @param id 用户ID
     * @throws Exception 如果缓存过程中出错，则报出异常
     */
    public static void cache(long id) throws Exception {
        // Lets through non-negative ids and the super manager id, which may be negative. Any other
        // negative id returns without caching and without clearing CompanyOACache.
        if (id >= 0 || id == UserControl.getInstance().getSuperManagerID()) {
            Object luck = USERIDLOCKCREATOR.getIDLock(id);
            try {
                synchronized (luck) {
                    // Checked again inside the id lock, so when two callers race on the same id
                    // the info is built once. The second caller finds the entry and only runs the
                    // finally block.
                    if (!userMap.containsKey(id)) {

                        // For the super manager this yields an info with no User and only the
                        // super custom role id. No name is indexed, and because the company role
                        // set is empty the id goes into the no-job-role set but not the no-role
                        // set.
                        UserCacheInfo cacheInfo = createUserCacheInfoById(id);
                        // A null info means no user was found. Nothing is stored, so the next call
                        // queries the DAO again.
                        if (cacheInfo != null) {
                            userMap.put(id, cacheInfo);
                            if (cacheInfo.getUser() != null) {
                                usernameIndexMap.put(cacheInfo.getUser().getUsername(), id);
                            }
                            // The no-role test needs both sets empty and sits inside the
                            // no-job-role test. A user with custom roles but no company role joins
                            // only the no-job-role set.
                            if (cacheInfo.companyRoleSet.isEmpty()) {
                                addNoJRoleUser(id);
                                if (cacheInfo.customRoleSet.isEmpty()) {
                                    addNoRoleUser(id);
                                }
                            }

                        }
                    }
                }
            } finally {
                // Runs even when the user was already cached, so every call that passes the guard
                // clears CompanyOACache.
                USERIDLOCKCREATOR.releaseIDLock();
                CompanyOACache.clearCache();
            }
        }
    }

    /**
     * 当用户登录时，缓存该用户信息
     *
     * @param userName  用户名
     * @throws Exception 如果缓存过程中出错，则报出异常
     */
    public static void cache(String userName) throws Exception {
        // A non-empty name passes; an empty name passes only if it equals the root manager name.
        if (StringUtils.isNotEmpty(userName) || ComparatorUtils.equals(
                userName,
                PrivilegeManager.getProviderInstance().getRootManagerName()
        )) {
            // Names already indexed return at once. The info is built before any lock is taken,
            // because the user id is known only from the loaded User.
            if (!usernameIndexMap.containsKey(userName)) {
                UserCacheInfo cacheInfo = createUserCacheInfoByName(userName);
                if (cacheInfo == null) {
                    return;
                }
                User user = cacheInfo.getUser();
                // The root manager's info carries no User, so the root manager is never cached by
                // name. Unknown names also stop here.
                if (user == null) {
                    return;
                }
                long userId = user.getId();

                Object luck = USERIDLOCKCREATOR.getIDLock(userId);
                try {
                    synchronized (luck) {
                        // This path puts the info without a second presence check and updates only
                        // the no-role set, not the no-job-role set that cache(long) also
                        // maintains.
                        userMap.put(userId, cacheInfo);
                        usernameIndexMap.put(user.getUsername(), userId);
                        if (cacheInfo.companyRoleSet.isEmpty() && cacheInfo.customRoleSet.isEmpty()) {
                            addNoRoleUser(userId);
                        }
                    }
                } finally {
                    USERIDLOCKCREATOR.releaseIDLock();
                    CompanyOACache.clearCache();
                }
            }

        }

    }

    /**
     * 更新缓存
     *
     * @param userID        用户ID
     * @param departmentID  部门ID
     * @param postID        职务ID
     * @throws Exception 如果缓存过程中出错，则报出异常
     */
    public static void cacheJob(long userID, long departmentID, long postID) throws Exception {
        // All three ids must be non-negative; any other combination is ignored without error.
        if (!isValidate(userID, departmentID, postID)) {
            return;
        }

        // Passing a primitive long selects UserCacheMap.get(long), so an uncached user is loaded
        // through MemoryUserExecutor first.
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userID);
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Set.add returns false for a job the user already holds, so company roles are
                // looked up only for a new department/post pair. The no-role sets are not updated
                // here.
                if (cacheInfo.jobSet.add(new Job(departmentID, postID))) {
                    List cRoleList = CompanyRoleControl.getInstance().getJRole(departmentID, postID);
                    if (cRoleList != null) {
                        Iterator iterator = cRoleList.iterator();
                        while (iterator.hasNext()) {
                            CompanyRole cRole = (CompanyRole) iterator.next();
                            cacheInfo.companyRoleSet.add(cRole);
                        }
                    }
                }
            }
        }
    }

    /*
     * 刷新用户信息
     */
    public static boolean refreshCacheInfo(long userId, String userName, String pwd, String realName, String mobilePhone, String mail) throws Exception {
        // Negative ids, including a negative super manager id, are rejected before the DAO is
        // touched.
        if (userId < 0) {
            return false;
        }

        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        if (cacheInfo != null) {
            // The DAO write and the cache update happen together under REFRESH_LOCK, so a
            // successful update reaches the cached User before another refresh starts. A false
            // result from the DAO leaves the cache untouched.
            synchronized (REFRESH_LOCK) {
                try {
                    boolean preoperate = FSConfig.getProviderInstance().getControl().getUserDAO().update(userId, userName, pwd, realName, mobilePhone, mail);
                    if (preoperate) {
                        // The old name leaves the username index, so lookups by the new name go
                        // through getFromUserNameIndexMap's loading path.
                        usernameIndexMap.remove(cacheInfo.getUser().getUsername());
                        // The cached User is changed in place, and getUserById hands out this same
                        // object, so earlier callers holding it see the new values.
                        cacheInfo.getUser().setUsername(userName);
                        cacheInfo.getUser().setPassword(pwd);
                        cacheInfo.getUser().setRealname(realName);
                        cacheInfo.getUser().setMobile(mobilePhone);
                        cacheInfo.getUser().setEmail(mail);
                        return true;
                    }
                } catch (DAOException e) {
                    return false;
                }
            }
        }
        return false;
    }

    public static void refreshCacheJob(long userID) throws Exception {
        if (userID < 0) {
            return;
        }

        // Boxing the id selects the plain map get, so only users already cached are refreshed and
        // nothing is loaded.
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(new Long(userID));
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Both sets are cleared and rebuilt from the DAO job set. Unlike
                // createUserCacheInfo, this rebuild does not add the role for the
                // all-department/all-post pair, and it leaves the no-role and no-job-role sets as
                // they were.
                cacheInfo.jobSet.clear();
                cacheInfo.companyRoleSet.clear();
                Set s = FSConfig.getProviderInstance().getControl().getUserDAO().getJobSet(userID);
                Iterator iterator = s.iterator();
                while (iterator.hasNext()) {
                    RelationObject relation = (RelationObject) iterator.next();
                    // Each relation carries a boxed post id and a boxed department id. Job takes
                    // the department first, then the post.
                    long postID = ((Long) relation.getValue(Post.class)).longValue();
                    long departmentID = ((Long) relation.getValue(Department.class)).longValue();
                    cacheInfo.jobSet.add(new Job(departmentID, postID));
                    List cRoleList = CompanyRoleControl.getInstance().getJRole(departmentID, postID);
                    if (cRoleList != null) {
                        Iterator cRoleIterator = cRoleList.iterator();
                        while (cRoleIterator.hasNext()) {
                            CompanyRole cRole = (CompanyRole) cRoleIterator.next();
                            cacheInfo.companyRoleSet.add(cRole);
                        }
                    }
                }
            }
        }
    }

    public static void cacheSRole(long userId, CustomRole role) {
        if (role == null) {
            return;
        }

        // The boxed lookup does not load an uncached user, yet the id is still taken out of the
        // no-role set even when nothing is cached for it.
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(new Long(userId));
        removeNoRoleUser(userId);

        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                cacheInfo.customRoleSet.add(role.getId());
            }
        }
    }

    /**
     * 刷新
     */
    public static void refreshAfterAddSRole(long[] userIds, long customRoleID) {
        // Each id is looked up with the loading get(long) and removed from the no-role set before
        // the role id is added.
        for (long id : userIds) {
            UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(id);
            removeNoRoleUser(id);
            if (cacheInfo != null) {
                synchronized (cacheInfo) {
                    cacheInfo.customRoleSet.add(customRoleID);
                }
            }
        }
    }

    /**
     * 刷新
     */
    public static void refreshAfterDelSRoleUser(long[] userIds, long customRoleID) throws Exception {
        // Each id goes through the loading get(long). A user not in the cache skips the removal
        // but is still checked below.
        for (long id : userIds) {
            UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(id);
            if (cacheInfo != null) {
                synchronized (cacheInfo) {
                    cacheInfo.customRoleSet.remove(customRoleID);
                }
            }
            // Checked after the role is removed, so a user left with no role joins the no-role set.
            checkAndAddNoRoleUser(id);
        }
    }

    public static void removeCacheSRole(long userId, CustomRole role) throws Exception {
        if (role == null) {
            return;
        }
        if (role.getId() == -999) {// ID为-999的角色不做移除
            return;
        }
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                cacheInfo.customRoleSet.remove(role.getId());
            }
        }
        // Checked after removal as in refreshAfterDelSRoleUser, so losing the last role counts.
        checkAndAddNoRoleUser(userId);
    }


    public static void addNoRoleUser(long id) {
        // Guarded by the set's own monitor because HashSet has no locking of its own. The remove
        // and no-job-role methods below follow the same pattern.
        synchronized (NO_ROLE_USERS) {
            NO_ROLE_USERS.add(id);
        }
    }

    public static void removeNoRoleUser(long id) {
        synchronized (NO_ROLE_USERS) {
            if (NO_ROLE_USERS.contains(id)) {
                NO_ROLE_USERS.remove(id);
            }
        }
    }

    public static void addNoJRoleUser(long id) {
        synchronized (NO_JROLE_USERS) {
            NO_JROLE_USERS.add(id);
        }
    }

    public static void removeNoJRoleUser(long id) {
        synchronized (NO_JROLE_USERS) {
            if (NO_JROLE_USERS.contains(id)) {
                NO_JROLE_USERS.remove(id);
            }
        }
    }

    public static void checkAndAddNoRoleUser(long userId) throws Exception {
        // This method only ever adds to the set. Users who gain a role are taken out by
        // cacheSRole, refreshAfterAddSRole or removeCache. The primitive id selects the loading
        // get(long).
        final UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        if (cacheInfo != null && cacheInfo.companyRoleSet.isEmpty() && cacheInfo.customRoleSet.isEmpty()) {
            addNoRoleUser(userId);
        }
    }


    public static Set<User> getNoRoleUsers() throws Exception {//填充用户的信息
        // Builds a new set of User objects while holding the no-role lock. The boxed ids select
        // the plain map get, so nothing is loaded here, and infos without a User are left out.
        Set<User> users = new HashSet<User>();
        synchronized (NO_ROLE_USERS) {
            Iterator<Long> iterator = NO_ROLE_USERS.iterator();
            while (iterator.hasNext()) {
                Long userId = iterator.next();
                User user = userMap.get(userId).getUser();
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    public static Set<Long> getNoJRoleUserIds() throws Exception {
        // Returns the shared set itself, not a copy. It changes as users are cached or removed,
        // and its lock is the set object.
        return NO_JROLE_USERS;
    }


    //用户信息的组装
    private static UserCacheInfo createUserCacheInfoById(long id) throws Exception {
        // The super manager has no user row to read. Its info holds only the super custom role id,
        // which keeps it out of the no-role set.
        if (id == UserControl.getInstance().getSuperManagerID()) {//管理员的用户信息
            UserCacheInfo cacheInfo = new UserCacheInfo();
            cacheInfo.customRoleSet.add(CustomRoleControl.getInstance().getSuperCustomRoleID());
            return cacheInfo;
        }

        // If findByID yields null, createUserCacheInfo returns null and cache(long) stores
        // nothing.
        User user = FSConfig.getProviderInstance().getControl().getUserDAO().findByID(id);
        return createUserCacheInfo(user);
    }

    private static void cacheUserEntryPrivilege(long userId, UserCacheInfo cacheInfo) throws Exception {
        Iterator it = FSConfig.getProviderInstance().getControl().getUserDAO().getEntryPrivileges(userId).iterator();
        while (it.hasNext()) {
            UserEntryPrivilege up = (UserEntryPrivilege) it.next();
            // Each of the user's own entry privileges becomes an EntryTypeAndID carrying its view,
            // authorized, edit and export values, in the same argument order that
            // refreshEntryPrivileges uses.
            cacheInfo.entryPrivilegeSet.add(EntryTypeAndID.getInstance(
                    up.getType(), up.getEntryid(),
                    up.getView(), up.getAuthorized(),
                    up.getEdit(), up.getExport()
            ));
        }
    }

    private static void cacheUserDepCRolePrivilege(long userId, UserCacheInfo cacheInfo) throws Exception {
        Set preRolePrivilegeSet = FSConfig.getProviderInstance().getControl().getUserDAO().getDepAndCrolePrivileges(userId);
        // A null DAO result keeps whatever set UserCacheInfo starts with. Otherwise the DAO's set
        // object itself becomes the cached field, and refreshDepAndCRolePrivileges later clears
        // and refills that object in place.
        if (preRolePrivilegeSet != null) {
            cacheInfo.rolePrivilegeSet = preRolePrivilegeSet;
        }
    }

    private static void cacheUserModulePrivilege(long userId, UserCacheInfo cacheInfo) throws Exception {
        Set modulePrivilegeSet = FSConfig.getProviderInstance().getControl().getUserDAO().getModulePrivileges(userId);
        // Same rule as the department/company-role set: a null result keeps the initial set, and a
        // non-null result is stored as it is.
        if (modulePrivilegeSet != null) {
            cacheInfo.modulePrivilegeSet = modulePrivilegeSet;
        }
    }

    private static UserCacheInfo createUserCacheInfoByName(String userName) throws Exception {
        // The root manager name gives an info with no User and the super role id, and
        // cache(String) stops there because the User is null.
        if (ComparatorUtils.equals(userName, PrivilegeManager.getProviderInstance().getRootManagerName())) {
            UserCacheInfo cacheInfo = new UserCacheInfo();
            cacheInfo.customRoleSet.add(CustomRoleControl.getInstance().getSuperCustomRoleID());
            return cacheInfo;
        }

        User user = FSConfig.getProviderInstance().getControl().getUserDAO().findByUserName(userName);
        return createUserCacheInfo(user);
    }


    private static UserCacheInfo createUserCacheInfo(User user) throws Exception {
        if (user != null) {
            UserCacheInfo cacheInfo = new UserCacheInfo();
            cacheInfo.setUser(user);
            long id = user.getId();

            // The user's own privileges are loaded first, then the custom role ids, then the jobs
            // together with the company roles each job maps to.
            cacheUserEntryPrivilege(id, cacheInfo);
            cacheUserDepCRolePrivilege(id, cacheInfo);
            cacheUserModulePrivilege(id, cacheInfo);

            Set custRoleSet = FSConfig.getProviderInstance().getControl().getUserDAO().getSRoleSet(id);
            Iterator iterator = custRoleSet.iterator();
            while (iterator.hasNext()) {
                RelationObject relation = (RelationObject) iterator.next();
                // Each relation's CustomRole value is a boxed role id. That is what customRoleSet
                // stores and what the role queries compare against the super role id.
                cacheInfo.customRoleSet.add((Long) relation.getValue(CustomRole.class));
            }

            Set jobSet = FSConfig.getProviderInstance().getControl().getUserDAO().getJobSet(id);
            Iterator jobIterator = jobSet.iterator();
            while (jobIterator.hasNext()) {
                RelationObject relation = (RelationObject) jobIterator.next();
                long postID = ((Long) relation.getValue(Post.class)).longValue();
                long departmentID = ((Long) relation.getValue(Department.class)).longValue();
                cacheInfo.jobSet.add(new Job(departmentID, postID));
                // A null role list adds no roles, but the job itself is still kept.
                List cRoleList = CompanyRoleControl.getInstance().getJRole(departmentID, postID);
                if (cRoleList != null) {
                    Iterator cRoleIterator = cRoleList.iterator();
                    while (cRoleIterator.hasNext()) {
                        CompanyRole role = (CompanyRole) cRoleIterator.next();
                        cacheInfo.companyRoleSet.add(role);
                    }
                }
            }

            // When the jobs produced at least one company role, the first role for the
            // all-department/all-post pair is added as well. For example, a single job (department
            // 3, post 7) mapping to role R gives {R, that role}. A user with no jobs keeps an
            // empty set and so joins the no-job-role set in cache(long).
            if (!cacheInfo.companyRoleSet.isEmpty()) {
                List list = CompanyRoleControl.getInstance().getJRole(
                        CompanyRoleControl.getInstance().getDepartmentAllID(),
                        CompanyRoleControl.getInstance().getPostAllID()
                );
                if (list != null && !list.isEmpty()) {
                    ((Set) cacheInfo.companyRoleSet).add(list.get(0));
                }
            }

            return cacheInfo;
        }

        return null;
    }

    /**
     * 清除所有用户的缓存信息
     *
     */
    public static void removeAllCache() {
        // Takes the userMap monitor that initCache, reInitCache and getAllCacheList also use, so a
        // reload or snapshot never sees the maps half cleared. The history table is not cleared.
        synchronized (userMap) {
            userMap.clear();
            usernameIndexMap.clear();
        }
        synchronized (NO_ROLE_USERS) {
            NO_ROLE_USERS.clear();
        }
        synchronized (NO_JROLE_USERS) {
            NO_JROLE_USERS.clear();
        }
    }

    /**
     * 当用户登出时，清缓存该用户信息
     *
     * @param id 用户ID
     */
    public static void removeCache(long id) {
        // Same guard as cache(long): only non-negative ids and the super manager id continue.
        if (id < 0 && id != UserControl.getInstance().getSuperManagerID()) {
            return;
        }
        Object luck = USERIDLOCKCREATOR.getIDLock(id);
        try {
            synchronized (luck) {
                //缓存数据填报上次点击的历史记录
                historyMap.remove(id);

                // The name must be read from the info before the entry is removed; afterwards its
                // index entry could no longer be found by id.
                UserCacheInfo info = userMap.get(id);
                if (info != null && info.getUser() != null) {
                    usernameIndexMap.remove(info.getUser().getUsername());
                }
                userMap.remove(new Long(id));
                removeNoRoleUser(id);
                removeNoJRoleUser(id);
            }
        } finally {
            USERIDLOCKCREATOR.releaseIDLock();
            // As in cache, CompanyOACache is cleared on every call that passes the guard.
            CompanyOACache.clearCache();
        }

    }

    /*
      *获取缓存的用户
      */
    public static com.fr.fs.base.entity.User getUserById(long userID) throws Exception {
        try {
            // A failed cache is only logged, and the read below goes ahead anyway. The super
            // manager's info yields null here because it has no User.
            cache(userID);
        } catch (Exception e) {
            FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
        }
        // The primitive id selects the loading get(long), so a user still missing after cache(id)
        // is handed to MemoryUserExecutor once more.
        UserCacheInfo info = (UserCacheInfo) userMap.get(userID);
        if (info != null) {
            synchronized (info) {
                return info.getUser();
            }
        }
        return null;
    }

    public static com.fr.fs.base.entity.User getUserByName(String userName) throws Exception {
        // Both not-found results from the index lookup, null and -1, fall through to return null.
        Long id = getFromUserNameIndexMap(userName);
        if (id != null && id >= 0L) {
            // A boxed Long selects the plain map get, so no further load is attempted here.
            UserCacheInfo info = userMap.get(id);
            if (info != null) {
                synchronized (info) {
                    return info.getUser();
                }
            }
        }
        return null;
    }

    /**
     * 获取自定义角色
     *
     * @param id 用户ID
     * @return 自定义角色集
     * @throws Exception 如果获取过程中出错，则报出异常
     */
    public static Set<CustomRole> getSRoles(long id) throws Exception {
        // Negative ids other than the super manager give null here, while getAllCompanyRoleIDs and
        // getAllCompanyRoleNames give an empty set.
        if (id < 0 && id != UserControl.getInstance().getSuperManagerID()) {
            return null;
        }
        try {
            cache(id);
        } catch (Exception e) {
            FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
        }
        // The boxed lookup does not load, so a user still missing after cache(id) gives null.
        UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
        if (info != null) {
            synchronized (info) {
                Set<CustomRole> set = new HashSet<CustomRole>();
                Iterator<Long> iterator = info.customRoleSet.iterator();

                while (iterator.hasNext()) {
                    Long roleId = iterator.next();
                    // Role ids that MemoryCustomRoleExecutor no longer holds, apart from the super
                    // role, are dropped from the cached set through the iterator. That mutation is
                    // why the loop runs under the info lock.
                    if (roleId != CustomRoleControl.getInstance().getSuperCustomRoleID() && !MemoryCustomRoleExecutor.getInstance().containCache(roleId)) {
                        iterator.remove();
                    }

                    // Role objects come from CustomRoleControl, and ids it cannot resolve are left
                    // out of the result.
                    CustomRole role = CustomRoleControl.getInstance().getCustomRole(roleId);
                    if (role != null) {
                        set.add(role);
                    }
                }
                return set;
            }
        }
        return null;
    }

    /**
     * 获取用户拥有的所有的职务权限，包括直接从WebReport角色获得
     *
     * @param id 用户ID
     * @return 获取用户拥有的所有的职务权限
     */
    public static Set<Long> getAllCompanyRoleIDs(long id) {
        if (id < 0 && id != UserControl.getInstance().getSuperManagerID()) {
            return new HashSet<Long>();
        }
        try {
            cache(id);
        } catch (Exception e) {
            FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
        }
        UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
        if (info != null) {
            synchronized (info) {
                Set<Long> set = new HashSet<Long>();
                Iterator iterator = info.companyRoleSet.iterator();
                while (iterator.hasNext()) {
                    CompanyRole role = (CompanyRole) iterator.next();
                    // Company roles that MemoryCompanyRoleExecutor no longer holds are pruned from
                    // the cached set in the same pass that collects the ids.
                    if (!MemoryCompanyRoleExecutor.getInstance().containCache(role.getId())) {
                        iterator.remove();
                    }
                    set.add(role.getId());
                }
                return set;
            }
        }
        return new HashSet<Long>();

    }

    /**
     * 获取用户拥有的所有的职务权限
     *
     * @param id 用户ID
     * @return 获取用户拥有的所有的职务权限
     */
    public static Set<String> getAllCompanyRoleNames(long id) {
        if (id < 0 && id != UserControl.getInstance().getSuperManagerID()) {
            return new HashSet<String>();
        }
        try {
            cache(id);
        } catch (Exception e) {
            FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
        }
        UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
        if (info != null) {
            synchronized (info) {
                Set<String> set = new HashSet<String>();
                Iterator iterator = info.companyRoleSet.iterator();
                while (iterator.hasNext()) {
                    CompanyRole role = (CompanyRole) iterator.next();
                    if (!MemoryCompanyRoleExecutor.getInstance().containCache(role.getId())) {
                        iterator.remove();
                    }
                    // The names come from CompanyRole.toString, so the strings are whatever that
                    // method renders.
                    set.add(role.toString());
                }
                return set;
            }
        }
        return new HashSet<String>();
    }

    /**
     * Shared guard for the collection getters. It returns false for negative non-super ids and
     * when cache(id) throws, and callers turn false into a null result. The contain methods
     * instead log the failure and continue.
     */
    private static boolean examineId(long id) {
        if (id < 0 && id != UserControl.getInstance().getSuperManagerID()) {
            return false;
        }
        try {
            cache(id);
        } catch (Exception e) {
            FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * 获取某一用户对某一目录项的访问、编辑和授权权限
     *
     * @param id 用户ID
     * @return 对某一目录项的访问、编辑和授权权限的集合
     * @throws Exception 如果获取过程中出错，则报出异常
     */
    public static Set<EntryTypeAndID> getAllEntryPrivileges(long id) throws Exception {
        if (!examineId(id)) {
            return null;
        }
        // Privileges are merged from custom roles first, then company roles, then the user's own
        // entry privileges. A later source raises the values of an entry already present instead
        // of adding a second copy.
        UserCacheInfo info = userMap.get(new Long(id));
        if (info != null) {
            synchronized (info) {
                Set<EntryTypeAndID> set = new HashSet<EntryTypeAndID>();
                Iterator iterator = info.customRoleSet.iterator();
                // This list is shared by every dealWithRoleEntryPrivileges call. Table-data roles
                // append to it, while other roles only reassign the method's own parameter. The
                // list therefore grows with table-data entries alone, and earlier entries are
                // merged again for each later table-data role, which the max rule leaves
                // unchanged.
                List list = new ArrayList();
                Long roleId;
                while (iterator.hasNext()) {
                    roleId = (Long) iterator.next();
                    dealWithRoleEntryPrivileges(iterator, roleId, list, set);
                }
                addJRoleEntryPri(info, set);
                addForgedUserEntryPri(set, id);
                return set;
            }
        }
        return null;
    }

    private static void addForgedUserEntryPri(Set<EntryTypeAndID> set, long id) throws Exception {
        // The user's own privileges arrive as clones, so nothing done to the result set reaches
        // the cached entryPrivilegeSet.
        Iterator<EntryTypeAndID> userForgeEntryPri = getForgedUserEntryPrivileges(id).iterator();
        while (userForgeEntryPri.hasNext()) {
            EntryTypeAndID typeAndID = userForgeEntryPri.next();
            if (set.contains(typeAndID)) {
                processRepeatEntryPrivilege(set, typeAndID);
            } else {
                set.add(typeAndID);
            }
        }
    }

    private static void addJRoleEntryPri(UserCacheInfo info, Set<EntryTypeAndID> set) {
        EntryTypeAndID typeAndID;
        Iterator iterator;
        CompanyRole role;
        // Company roles are walked after custom roles. Roles MemoryCompanyRoleExecutor no longer
        // holds are pruned, and each role's entry privileges are merged in with the same max rule.
        iterator = info.companyRoleSet.iterator();
        while (iterator.hasNext()) {// WebReport中的角色
            role = (CompanyRole) iterator.next();
            if (!MemoryCompanyRoleExecutor.getInstance().containCache(role.getId())) {
                iterator.remove();
            }
            Iterator<EntryTypeAndID> roleEntryPrivileges = MemoryCompanyRoleExecutor.getInstance().getAllEntryPrivileges(role.getId()).iterator();
            while (roleEntryPrivileges.hasNext()) {
                typeAndID = roleEntryPrivileges.next();
                if (set.contains(typeAndID)) {//remove any repeat element
                    processRepeatEntryPrivilege(set, typeAndID);
                } else {
                    set.add(typeAndID);
                }
            }
        }
    }

    private static void processRepeatEntryPrivilege(Set set, EntryTypeAndID typeAndID) {
        // Scans the whole set for every element equal to typeAndID and raises its four values in
        // place with maxEntryPrivilege. The caller's contains check has already established that
        // such an element exists.
        Iterator iterator1 = set.iterator();
        while (iterator1.hasNext()) {
            Object obj = iterator1.next();
            if (ComparatorUtils.equals(typeAndID, obj)) {
                EntryTypeAndID temp = ((EntryTypeAndID) obj);
                temp.setAuthorized(maxEntryPrivilege(
                        typeAndID.getAuthorized(), temp.getAuthorized()
                ));
                temp.setEdit(maxEntryPrivilege(typeAndID.getEdit(), temp.getEdit()));
                temp.setView(maxEntryPrivilege(typeAndID.getView(), temp.getView()));
                temp.setExport(maxEntryPrivilege(typeAndID.getExport(), temp.getExport()));
            }
        }
    }

    /**
     * A value of 1 wins outright; otherwise the larger value wins. For example, (1, 3) gives 1,
     * (2, 3) gives 3, and (0, 2) gives 2.
     */
    private static long maxEntryPrivilege(long p1, long p2) {
        if (p1 == 1) {
            return p1;
        }
        if (p2 == 1) {
            return p2;
        }
        return Math.max(p1, p2);
    }

    private static void dealWithRoleEntryPrivileges(Iterator iterator, Long roleId, List list, Set<EntryTypeAndID> set) throws Exception {
        // The super role id is never pruned, even when MemoryCustomRoleExecutor does not hold it.
        if (roleId != CustomRoleControl.getInstance().getSuperCustomRoleID() && !MemoryCustomRoleExecutor.getInstance().containCache(roleId)) {
            iterator.remove();
        }
        // Ids of -1000 and below are read by role name from TableDataCustomRoleDAO and appended to
        // the shared list; other ids take the list CustomRoleControl returns.
        if (roleId <= -1000) {
            String roleName = CustomRoleControl.getInstance().getCustomRole(roleId).getRolename();
            Iterator tdIterator = TableDataCustomRoleDAO.getInstance().getEntryPrivileges(roleName).iterator();
            while (tdIterator.hasNext()) {
                RoleEntryPrivilege privilege = (RoleEntryPrivilege) tdIterator.next();
                list.add(EntryTypeAndID.getInstance(privilege.getType(), privilege.getEntryid(), privilege.getView(), privilege.getAuthorized(), privilege.getEdit(), privilege.getExport()));
            }
        } else {
            list = CustomRoleControl.getInstance().getAllEntryPrivileges4Obj(roleId);
        }
        if (list != null) {
            int listSize = list.size();
            for (int k = 0; k < listSize; k++) {
                EntryTypeAndID typeAndID = (EntryTypeAndID) list.get(k);

                if (set.contains(typeAndID)) {//remove any repeat element
                    processRepeatEntryPrivilege(set, typeAndID);
                } else {
                    set.add(typeAndID);
                }
            }
        }
    }

    /**
     * 获取用户拥有的所有Template权限
     *
     * @param id 用户ID
     * @return 用户拥有的所有TemplatePrivilege的集合
     * @throws Exception 如果获取过程中出错，则报出异常
     */
    public static Set getAllTemplatePrivileges(long id) throws Exception {
        if (!examineId(id)) {
            return null;
        }
        // The primitive id selects the loading get(long). Template privileges are a plain union:
        // duplicates collapse through set equality, with no value merging as for entry privileges.
        UserCacheInfo info = (UserCacheInfo) userMap.get(id);
        if (info != null) {
            synchronized (info) {
                Set set = new HashSet();
                Iterator iterator = info.customRoleSet.iterator();
                List list = new ArrayList();

                Long roleId;
                while (iterator.hasNext()) {
                    roleId = (Long) iterator.next();
                    if (roleId != CustomRoleControl.getInstance().getSuperCustomRoleID() && !MemoryCustomRoleExecutor.getInstance().containCache(roleId)) {
                        iterator.remove();
                    }
                    // Table-data roles build a new list from the DAO result. Other roles replace
                    // the list with the control's list.
                    if (roleId <= -1000) {
                        String roleName = CustomRoleControl.getInstance().getCustomRole(roleId).getRolename();
                        list = new ArrayList(TableDataCustomRoleDAO.getInstance().getTemplatePrivileges(roleName));
                    } else {
                        list = CustomRoleControl.getInstance().getAllTemplatePrivileges(roleId);
                    }
                    if (list != null) {
                        int listSize = list.size();
                        for (int k = 0; k < listSize; k++) {
                            set.add(list.get(k));
                        }
                    }
                }


                // Company roles are pruned and their template privileges added in the same way;
                // there are no user-own template privileges.
                iterator = info.companyRoleSet.iterator();
                CompanyRole role;
                while (iterator.hasNext()) {// WebReport中的角色
                    role = (CompanyRole) iterator.next();
                    if (!MemoryCompanyRoleExecutor.getInstance().containCache(role.getId())) {
                        iterator.remove();
                    }
                    List rList = MemoryCompanyRoleExecutor.getInstance().getAllTemplatePrivileges(role.getId());
                    if (rList != null) {
                        int listSize = rList.size();
                        for (int k = 0; k < listSize; k++) {
                            set.add(rList.get(k));
                        }
                    }
                }
                return set;
            }
        }
        return null;
    }

    /**
     * 获取用户拥有的所有的角色功能权限
     *
     * @param id 用户ID
     * @return 用户拥有的所有的角色功能权限的集合
     */
    public static Set<AbstractDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long id) throws Exception {
        if (!examineId(id)) {
            return null;
        }
        // Company roles come first, then custom roles, then the user's own privileges. Because
        // this is a plain set union, order matters only for elements that compare equal, where the
        // first one added stays.
        UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
        if (info != null) {
            synchronized (info) {
                Set<AbstractDepAndCRolePrivilege> set = new HashSet<AbstractDepAndCRolePrivilege>();

                addJRoleDepAndCRolePri(info, set);
                addSRoleDepAndCRolePri(info, set);
                addForgedUserDepAndCRolePri(id, set);
                return set;
            }
        }
        return null;
    }

    private static void addForgedUserDepAndCRolePri(long id, Set<AbstractDepAndCRolePrivilege> set) throws Exception {
        set.addAll(getForgedUserDepAndCRolePrivileges(id));
    }

    private static void addSRoleDepAndCRolePri(UserCacheInfo info, Set<AbstractDepAndCRolePrivilege> set) {
        RoleDepAndCRolePrivilege roleDepAndCRolePrivilege;
        List privileges;
        Long roleId;
        Iterator iterator = info.customRoleSet.iterator();
        while (iterator.hasNext()) {
            roleId = (Long) iterator.next();
            if (roleId != CustomRoleControl.getInstance().getSuperCustomRoleID() && !MemoryCustomRoleExecutor.getInstance().containCache(roleId)) {
                iterator.remove();
            }
            // Every custom role id, including ids of -1000 and below, goes to CustomRoleControl
            // here; there is no table-data branch as in the entry and template getters.
            privileges = CustomRoleControl.getInstance().getAllDepAndCRolePrivileges(roleId.longValue());
            if (privileges != null) {
                Iterator iterator2 = privileges.iterator();
                while (iterator2.hasNext()) {
                    roleDepAndCRolePrivilege = (RoleDepAndCRolePrivilege) iterator2.next();
                    set.add(roleDepAndCRolePrivilege);
                }
            }
        }
    }

    private static void addJRoleDepAndCRolePri(UserCacheInfo info, Set<AbstractDepAndCRolePrivilege> set) {
        RoleDepAndCRolePrivilege roleDepAndCRolePrivilege;
        List privileges;
        CompanyRole role;
        Iterator iterator;
        iterator = info.companyRoleSet.iterator();
        while (iterator.hasNext()) {// WebReport中的角色
            role = (CompanyRole) iterator.next();
            if (!MemoryCompanyRoleExecutor.getInstance().containCache(role.getId())) {
                iterator.remove();
            }
            privileges = MemoryCompanyRoleExecutor.getInstance().getAllDepAndCRolePrivileges(role.getId());
            if (privileges != null) {
                Iterator iterator2 = privileges.iterator();
                while (iterator2.hasNext()) {
                    roleDepAndCRolePrivilege = (RoleDepAndCRolePrivilege) iterator2.next();
                    set.add(roleDepAndCRolePrivilege);
                }
            }
        }
    }

    public static Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long id) throws Exception {
        if (!examineId(id)) {
            return null;
        }
        UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
        if (info != null) {
            synchronized (info) {
                Set<RoleDataConnectionPrivilege> set = new HashSet<RoleDataConnectionPrivilege>();
                // Only custom and company roles contribute data-connection privileges; the user's
                // own privilege sets are not consulted.
                Iterator iterator = info.customRoleSet.iterator();
                Long roleId;
                while (iterator.hasNext()) {
                    roleId = (Long) iterator.next();
                    if (roleId != CustomRoleControl.getInstance().getSuperCustomRoleID() && !MemoryCustomRoleExecutor.getInstance().containCache(roleId)) {
                        iterator.remove();
                    }

                    // Table-data roles are read by name from TableDataCustomRoleDAO, and all other
                    // ids from CustomRoleControl.
                    if (roleId <= -1000) {
                        String roleName = CustomRoleControl.getInstance().getCustomRole(roleId).getRolename();
                        set.addAll(TableDataCustomRoleDAO.getInstance().getDataConnectionPrivileges(roleName));
                    } else {
                        set.addAll(CustomRoleControl.getInstance().getAllDataConnectionPrivileges(roleId));
                    }
                }

                iterator = info.companyRoleSet.iterator();
                CompanyRole role;
                while (iterator.hasNext()) {// WebReport中的角色
                    role = (CompanyRole) iterator.next();
                    if (!MemoryCompanyRoleExecutor.getInstance().containCache(role.getId())) {
                        iterator.remove();
                    }
                    set.addAll(MemoryCompanyRoleExecutor.getInstance().getAllDataConnectionPrivileges(role.getId()));
                }

                return set;
            }
        }

        return null;
    }

    /**
     * 获取用户拥有的所有的模块权限
     *
     * @param id 用户ID
     * @return 用户拥有的所有的模块权限
     * @throws Exception 如果获取过程中出错，则报出异常
     */
    public static Set<AbstractModulePrivilege> getAllModulePrivileges(long id) throws Exception {
        if (!examineId(id)) {
            return null;
        }
        // The primitive id selects the loading get(long). Custom roles are added first, then
        // company roles, then the user's own module privileges.
        UserCacheInfo info = userMap.get(id);
        if (info != null) {
            synchronized (info) {
                Set<AbstractModulePrivilege> set = new HashSet<AbstractModulePrivilege>();

                addSroleModulePri(info, set);
                addJRoleModulePri(info, set);
                addForgedUserModulePri(id, set);
                return set;
            }
        }
        return null;
    }

    private static void addSroleModulePri(UserCacheInfo info, Set<AbstractModulePrivilege> set) throws Exception {
        Long roleId;
        RoleModulePrivilege roleModulePrivilege;
        Iterator iterator = info.customRoleSet.iterator();
        // Created once for all roles. Table-data roles append into whatever list this variable
        // holds at that point, while other roles replace it with the control's list. Because
        // everything ends up in a set, repeated entries add nothing.
        List list = new ArrayList();
        while (iterator.hasNext()) {// 自定义角色
            roleId = (Long) iterator.next();
            if (roleId != CustomRoleControl.getInstance().getSuperCustomRoleID() && !MemoryCustomRoleExecutor.getInstance().containCache(roleId)) {
                iterator.remove();
            }

            if (roleId <= -1000) {
                String roleName = CustomRoleControl.getInstance().getCustomRole(roleId).getRolename();
                if (list != null) {
                    list.addAll(TableDataCustomRoleDAO.getInstance().getModulePrivileges(roleName));
                }
            } else {
                list = CustomRoleControl.getInstance().getAllModulePrivileges(roleId);
            }


            if (list != null) {
                Iterator iterator2 = list.iterator();
                while (iterator2.hasNext()) {
                    roleModulePrivilege = (RoleModulePrivilege) iterator2.next();
                    set.add(roleModulePrivilege);
                }
            }
        }
    }

    private static void addJRoleModulePri(UserCacheInfo info, Set<AbstractModulePrivilege> set) {
        RoleModulePrivilege roleModulePrivilege;
        List list;
        CompanyRole role;
        Iterator iterator = info.companyRoleSet.iterator();
        while (iterator.hasNext()) {// WebReport中的角色
            role = (CompanyRole) iterator.next();
            if (!MemoryCompanyRoleExecutor.getInstance().containCache(role.getId())) {
                iterator.remove();
            }
            list = MemoryCompanyRoleExecutor.getInstance().getAllModulePrivileges(role.getId());
            if (list != null) {
                Iterator iterator2 = list.iterator();
                while (iterator2.hasNext()) {
                    roleModulePrivilege = (RoleModulePrivilege) iterator2.next();
                    set.add(roleModulePrivilege);
                }
            }
        }
    }

    private static void addForgedUserModulePri(long id, Set<AbstractModulePrivilege> set) throws Exception {
        set.addAll(getForgedUserModulePrivileges(id));
    }

    /**
     * 判断用户是否拥有该模块权限
     *
     * @param id       用户ID
     * @param moduleId 模块ID
     * @return 是否拥有模块权限
     */
    public static boolean containModulePrivilege(long id, long moduleId) {
        // The super manager returns true before any cache work. Negative user or module ids give
        // false, but a user still missing after cache(id) raises a RuntimeException instead.
        if (id == UserControl.getInstance().getSuperManagerID()) {//管理员
            return true;
        } else if (id >= 0 && moduleId >= 0) {
            try {
                cache(id);
            } catch (Exception e) {
                FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
            }
            UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));

            if (info != null) {
                synchronized (info) {
                    // The user's own module privileges are checked first, then custom roles, then
                    // company roles, and the first match returns true.
                    if (containModulePriByForged(info, moduleId)) {
                        return true;
                    }
                    if (containModulePriBySRole(info, moduleId) || containModulePriByJRole(info, moduleId)) {
                        return true;
                    }
                    return false;
                }
            } else {
                throw new RuntimeException("No user exist!");
            }
        } else {
            return false;
        }
    }

    private static boolean containModulePriBySRole(UserCacheInfo info, long moduleId) {
        Iterator iterator = info.customRoleSet.iterator();
        while (iterator.hasNext()) {// 自定义角色
            Long rm = (Long) iterator.next();
            // Table-data roles read their module list by role name, and any failure while doing so
            // skips only that role. Unlike getAllModulePrivileges, nothing is pruned here.
            if (rm <= -1000) {
                try {
                    String roleName = CustomRoleControl.getInstance().getCustomRole(rm).getRolename();
                    Iterator modulseItr = TableDataCustomRoleDAO.getInstance().getModulePrivileges(roleName).iterator();
                    while (modulseItr.hasNext()) {
                        if (((RoleModulePrivilege) modulseItr.next()).getModuleid() == moduleId) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // 出错时跳过该角色
                }
            } else {
                if (CustomRoleControl.getInstance().containModulePrivilege(rm, moduleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean containModulePriByJRole(UserCacheInfo info, long moduleId) {
        Iterator iterator = info.companyRoleSet.iterator();
        while (iterator.hasNext()) {// WebReport中的角色
            CompanyRole role = (CompanyRole) iterator.next();
            if (MemoryCompanyRoleExecutor.getInstance().containModulePrivilege(role.getId(), moduleId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containModulePriByForged(UserCacheInfo info, long moduleId) {
        // Matches on module id alone. The cached set is read directly, without clones, because
        // nothing is modified.
        Iterator iterator = info.modulePrivilegeSet.iterator();
        while (iterator.hasNext()) {
            AbstractModulePrivilege p = (AbstractModulePrivilege) iterator.next();
            if (p.getModuleid() == moduleId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取用户可访问的首页
     *
     * @param id 用户ID
     * @return 用户可访问的首页RoleHomePagePrivilege的集合
     * @throws Exception 如果获取过程中出错，则报出异常
     */
    public static Set<RoleHomePagePrivilege> getAllHomePagePrivileges(long id) throws Exception {
        if (!examineId(id)) {
            return null;
        }
        // Same shape as the template getter, except that each privilege is kept only while
        // MemoryHomePageExecutor still holds its home page, and no user-own privileges are added.
        UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
        if (info != null) {
            synchronized (info) {
                Set<RoleHomePagePrivilege> set = new HashSet<RoleHomePagePrivilege>();
                //判断CusatomRole是否还存在其中，是否被缓存了
                Iterator iterator = info.customRoleSet.iterator();
                List list = new ArrayList();
                RoleHomePagePrivilege privilege;
                while (iterator.hasNext()) {// CusatomRole
                    Long rm = (Long) iterator.next();
                    if (rm != CustomRoleControl.getInstance().getSuperCustomRoleID() && !MemoryCustomRoleExecutor.getInstance().containCache(rm)) {
                        iterator.remove();
                    }
                    if (rm <= -1000) {
                        String roleName = CustomRoleControl.getInstance().getCustomRole(rm).getRolename();
                        list = new ArrayList(TableDataCustomRoleDAO.getInstance().getHomePagePrivileges(roleName));
                    } else {
                        list = CustomRoleControl.getInstance().getAllHomePagePrivileges(rm);
                    }
                    if (list != null) {
                        Iterator iterator2 = list.iterator();
                        while (iterator2.hasNext()) {
                            privilege = (RoleHomePagePrivilege) iterator2.next();
                            // A privilege pointing at a home page that is no longer cached is
                            // skipped, while the role that granted it stays in the cached set.
                            if (MemoryHomePageExecutor.getInstance().containCache(privilege.getHomePageId())) {
                                set.add(privilege);
                            }
                        }
                    }
                }

                //判断用户的jRole是否还存在于其中，是否被缓存了
                iterator = info.companyRoleSet.iterator();
                CompanyRole role;
                while (iterator.hasNext()) {// WebReport中的角色
                    role = (CompanyRole) iterator.next();
                    if (!MemoryCompanyRoleExecutor.getInstance().containCache(role.getId())) {
                        iterator.remove();
                    }
                    List rList = MemoryCompanyRoleExecutor.getInstance().getAllHomePagePrivileges(role.getId());
                    if (rList != null) {
                        Iterator iterator2 = rList.iterator();
                        while (iterator2.hasNext()) {
                            privilege = (RoleHomePagePrivilege) iterator2.next();
                            if (MemoryHomePageExecutor.getInstance().containCache(privilege.getHomePageId())) {
                                set.add(privilege);
                            }
                        }
                    }
                }

                return set;
            }
        }
        return null;
    }

    /**
     * 判断用户是否拥有首页
     *
     * @param id     用户id
     * @param homeId 首页id
     * @return 是否拥有首页权限
     */
    public static boolean containHomePagePrivilege(long id, long homeId) {
        if (id == UserControl.getInstance().getSuperManagerID()) {//管理员
            return true;
        } else if (id >= 0 && homeId >= 0) {
            // No user-own home page privileges are checked here. Custom roles use the same
            // table-data branch as containModulePriBySRole, and company roles are checked after
            // them.
            try {
                cache(id);
            } catch (Exception e) {
                FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
            }
            UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
            if (info != null) {
                synchronized (info) {
                    Iterator iterator = info.customRoleSet.iterator();
                    while (iterator.hasNext()) {// 自定义角色
                        Long rm = (Long) iterator.next();
                        if (rm <= -1000) {
                            try {
                                String roleName = CustomRoleControl.getInstance().getCustomRole(rm).getRolename();
                                Iterator homeItr = TableDataCustomRoleDAO.getInstance().getHomePagePrivileges(roleName).iterator();
                                while (homeItr.hasNext()) {
                                    if (((RoleHomePagePrivilege) homeItr.next()).getHomePageId() == homeId) {
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                // 出错时跳过该角色
                            }
                        } else {
                            if (CustomRoleControl.getInstance().containHomPagePrivilege(rm, homeId)) {
                                return true;
                            }
                        }
                    }

                    iterator = info.companyRoleSet.iterator();
                    while (iterator.hasNext()) {// WebReport中的角色
                        CompanyRole role = (CompanyRole) iterator.next();
                        if (MemoryCompanyRoleExecutor.getInstance().containHomePagePrivilege(role.getId(), homeId)) {
                            return true;
                        }
                    }
                    return false;
                }
            } else {
                throw new RuntimeException("No user exist!");
            }
        } else {
            return false;
        }
    }

    /**
     * 判断用户是否拥有展示板
     *
     * @param id        用户id
     * @param plateId   展示板id
     * @param roleField 展示板名称
     * @return 是否拥有展示板权限
     */
    public static boolean containPlatePrivilege(long id, long plateId, String roleField) {
        // The roleField string is passed unchanged to both role controls. Every custom role id
        // goes to CustomRoleControl, with no table-data branch.
        if (id == UserControl.getInstance().getSuperManagerID()) {//管理员
            return true;
        } else if (id >= 0 && plateId >= 0) {
            try {
                cache(id);
            } catch (Exception e) {
                FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
            }
            UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
            if (info != null) {
                synchronized (info) {
                    Iterator iterator = info.customRoleSet.iterator();
                    while (iterator.hasNext()) {// 自定义角色
                        Long rm = (Long) iterator.next();
                        if (CustomRoleControl.getInstance().containPlatePrivilege(rm, plateId, roleField)) {
                            return true;
                        }
                    }
                    iterator = info.companyRoleSet.iterator();
                    while (iterator.hasNext()) {// WebReport中的角色
                        CompanyRole role = (CompanyRole) iterator.next();
                        if (MemoryCompanyRoleExecutor.getInstance().containPlatePrivilege(role.getId(), plateId, roleField)) {
                            return true;
                        }
                    }
                    return false;
                }
            } else {
                throw new RuntimeException("No user exist!");
            }
        } else {
            return false;
        }
    }

    /**
     * 判断用户是否拥有目录
     *
     * @param id       用户id
     * @param type     目录类型
     * @param entryId  目录id
     * @return 是否拥有目录权限
     */
    public static boolean containEntryPrivilege(long id, int type, long entryId) {
        if (id == UserControl.getInstance().getSuperManagerID()) {//管理员
            return true;
        } else if (id >= 0 && entryId >= -1) {
            try {
                cache(id);
            } catch (Exception e) {
                FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
            }
            UserCacheInfo info = (UserCacheInfo) userMap.get(new Long(id));
            if (info != null) {
                synchronized (info) {
                    return containPrivilegeInCache(info, type, entryId);
                }
            } else {
                throw new RuntimeException("No user exist!");
            }
        } else {
            return false;
        }
    }

    private static boolean containPrivilegeInCache(UserCacheInfo info, int type, long entryId) {
        // The user's own entry privileges are checked first through FSPrivilegeTools, then custom
        // roles, then company roles.
        if (containEntryPriByForged(info, type, entryId)) {
            return true;
        }
        Iterator iterator = info.customRoleSet.iterator();
        while (iterator.hasNext()) {// 自定义角色
            Long rm = (Long) iterator.next();
            if (CustomRoleControl.getInstance().containEntryPrivilege(rm, type, entryId)) {
                return true;
            }
        }
        iterator = info.companyRoleSet.iterator();
        while (iterator.hasNext()) {// WebReport中的角色
            CompanyRole role = (CompanyRole) iterator.next();
            if (MemoryCompanyRoleExecutor.getInstance().containEntryPrivilege(role.getId(), type, entryId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containEntryPriByForged(UserCacheInfo info, int type, long entryId) {
        // Builds a probe holding only the type and id, asks FSPrivilegeTools for the matching
        // privilege in the user's set, and grants access when its view level differs from
        // NOT_PRIVILEGE.
        EntryTypeAndID target = EntryTypeAndID.getInstance(type, entryId);
        return FSPrivilegeTools.getInstance().getEntryPrivilege(info.entryPrivilegeSet, target).getView() != FSPrivilegeTools.PRIVILEGE_LEVEL.NOT_PRIVILEGE.getLevel();
    }

    public static void refreshAfterDelDepartment(long departID) {
        // Works on a snapshot of the cached infos, so the userMap monitor is not held while each
        // info is locked and edited.
        List list = getAllCacheList();
        UserCacheInfo cacheInfo;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            cacheInfo = (UserCacheInfo) list.get(i);
            if (cacheInfo != null) {
                synchronized (cacheInfo) {
                    Set set = cacheInfo.jobSet;
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Job job = (Job) iterator.next();
                        // Jobs in the deleted department are dropped. doJobNoRoleCascade acts only
                        // once the set becomes empty and changes companyRoleSet, not jobSet, so
                        // this iterator stays valid. For example, jobs {(5,1),(6,2)} with
                        // department 5 deleted leave {(6,2)}. With only (5,1), the set empties,
                        // company roles are cleared, and the user is checked for the no-role set.
                        if (job.getDepartmentID() == departID) {
                            iterator.remove();
                            doJobNoRoleCascade(set, cacheInfo);
                        }

                    }
                    Set set0 = cacheInfo.companyRoleSet;
                    Iterator irrCompanyRole = set0.iterator();
                    while (irrCompanyRole.hasNext()) {
                        CompanyRole cRole = (CompanyRole) irrCompanyRole.next();
                        // Company roles tied to the deleted department are removed from every
                        // cached user, whatever job they came through.
                        if (cRole.getDepartmentId() == departID) {
                            irrCompanyRole.remove();
                        }
                    }
                }
            }
        }
    }

    public static void refreshAfterDelPost(long postID) {
        List list = getAllCacheList();
        UserCacheInfo cacheInfo;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            cacheInfo = (UserCacheInfo) list.get(i);
            if (cacheInfo != null) {
                synchronized (cacheInfo) {
                    Set set = cacheInfo.jobSet;
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Job job = (Job) iterator.next();
                        // Same as the department case, matched on post id instead.
                        if (job.getPostID() == postID) {
                            iterator.remove();
                            doJobNoRoleCascade(set, cacheInfo);
                        }

                    }
                    Set set0 = cacheInfo.companyRoleSet;
                    Iterator irrCompanyRole = set0.iterator();
                    while (irrCompanyRole.hasNext()) {
                        CompanyRole cRole = (CompanyRole) irrCompanyRole.next();
                        if (cRole.getPostId() == postID) {
                            irrCompanyRole.remove();
                        }
                    }
                }
            }
        }
    }

    private static List getAllCacheList() {
        List list;
        synchronized (userMap) {
            // Copies the values while holding the userMap monitor. The returned list is a
            // snapshot, so users cached later are not in it.
            list = new ArrayList(userMap.size());
            Iterator iterator = userMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                list.add(entry.getValue());
            }
        }
        return list;
    }

    public static void refreshAfterDeleteCompanyRole(long companyRoleID) {
        // Negative ids are ignored.
        if (companyRoleID < 0) {
            return;
        }

        // A probe carrying only the id. Removal succeeds for whichever cached CompanyRole compares
        // equal to it under CompanyRole.equals.
        final CompanyRole role = new CompanyRole(companyRoleID);//可以直接用remove作为标准

        List list = getAllCacheList();

        UserCacheInfo cacheInfo;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            cacheInfo = (UserCacheInfo) list.get(i);
            if (cacheInfo != null) {
                synchronized (cacheInfo) {
                    Set set0 = cacheInfo.companyRoleSet;
                    set0.remove(role);
                }
            }
        }
    }

    public static void refreshAfterUpdateJRole(CompanyRole companyRole) {
        if (companyRole == null) {
            return;
        }
        List list = getAllCacheList();
        UserCacheInfo cacheInfo;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            cacheInfo = (UserCacheInfo) list.get(i);
            if (cacheInfo != null) {//很严格的判断职务角色是否匹配
                boolean ifMatched = false;
                synchronized (cacheInfo) {
                    // The role is added when any job matches and removed otherwise. Under
                    // isJRoleMatch, role (0,7) matches job (3,7), role (4,0) matches job (4,9),
                    // and role (0,0) matches every job, yet a user with no jobs still loses it
                    // because the loop never runs.
                    for (Job job : cacheInfo.jobSet) {
                        if (isJRoleMatch(companyRole, job)) {
                            ifMatched = true;
                            break;
                        }
                    }
                    if (ifMatched) {
                        cacheInfo.companyRoleSet.add(companyRole);
                    } else {
                        cacheInfo.companyRoleSet.remove(companyRole);
                    }
                }
            }
        }
    }

    public static void refreshAfterDelSRole(long customRoleId) {
        List list = getAllCacheList();
        UserCacheInfo cacheInfo;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            cacheInfo = (UserCacheInfo) list.get(i);
            if (cacheInfo != null) {
                synchronized (cacheInfo) {
                    // Removes the boxed id from every cached user; the no-role set is not updated
                    // here.
                    cacheInfo.customRoleSet.remove(new Long(customRoleId));
                }
            }
        }
    }

    public static List getDuplicatedUsers() {
        // Returns the list passed to setDuplicatedUsers as it is, and null before that setter has
        // been called.
        return duplicatedUsers;
    }

    public static void setDuplicatedUsers(List duplicatedUsers) {
        UserCache.duplicatedUsers = duplicatedUsers;
    }


    private static boolean isValidate(long userID, long departmentID, long postID) {
        return userID >= 0 && departmentID >= 0 && postID >= 0;
    }

    private static boolean isJRoleMatch(CompanyRole companyRole, Job job) {
        // A role department of 0 matches any job with the same post, and a role post of 0 matches
        // any job in the same department. An exact pair matches, and 0 for both matches any job.
        return (companyRole.getDepartmentId() == 0 && job.getPostID() == companyRole.getPostId()) ||
                (companyRole.getPostId() == 0 && job.getDepartmentID() == companyRole.getDepartmentId()) ||
                (job.getDepartmentID() == companyRole.getDepartmentId() && job.getPostID() == companyRole.getPostId()) ||
                (companyRole.getPostId() == 0 && companyRole.getDepartmentId() == 0);
    }

    /**
     * 刷新缓存的用户目录权限
     *
     * @param userId 用户ID
     * @param rlps   用户目录权限
     */
    public static void refreshEntryPrivileges(long userId, Set<UserEntryPrivilege> rlps) {
        // Replaces the user's own entry privileges with new EntryTypeAndID objects built from
        // rlps, and null simply clears them. The lookup goes through the loading get(long).
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                cacheInfo.entryPrivilegeSet.clear();
                if (rlps != null) {
                    Iterator iterator = rlps.iterator();
                    while (iterator.hasNext()) {
                        UserEntryPrivilege up = (UserEntryPrivilege) iterator.next();
                        cacheInfo.entryPrivilegeSet.add(EntryTypeAndID.getInstance(
                                up.getType(), up.getEntryid(),
                                up.getView(), up.getAuthorized(),
                                up.getEdit(), up.getExport()
                        ));
                    }
                }
            }
        }
    }

    /**
     * 刷新缓存的角色功能权限
     *
     * @param userId 用户ID
     * @param rlps   用户角色功能权限
     */
    public static void refreshDepAndCRolePrivileges(long userId, Set<UserDepAndCRolePrivilege> rlps) {
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Clears and refills the cached set object in place rather than swapping it, and
                // null rlps leaves it empty.
                cacheInfo.rolePrivilegeSet.clear();
                if (rlps != null) {
                    cacheInfo.rolePrivilegeSet.addAll(rlps);
                }
            }
        }
    }

    /**
     * 刷新缓存的用户模块权限
     *
     * @param userId 用户ID
     * @param rlps   用户模块权限
     */
    public static void refreshModulePrivileges(long userId, Set<UserModulePrivilege> rlps) {
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                cacheInfo.modulePrivilegeSet.clear();
                if (rlps != null) {
                    cacheInfo.modulePrivilegeSet.addAll(rlps);
                }
            }

        }
    }

    /**
     * 获取被伪装用户的目录权限
     */
    public static Set<EntryTypeAndID> getForgedUserEntryPrivileges(long userId) throws Exception {
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        Set<EntryTypeAndID> set = new HashSet<EntryTypeAndID>();//不能一个都没有
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                Iterator iterator = cacheInfo.entryPrivilegeSet.iterator();
                while (iterator.hasNext()) {
                    EntryTypeAndID typeAndID = (EntryTypeAndID) iterator.next();
                    // Clones each entry, so the returned set, which the entry merge may change,
                    // never shares objects with the cache. An uncached user is loaded through
                    // get(long), and a user that still cannot be found gives an empty set.
                    EntryTypeAndID clone = (EntryTypeAndID) typeAndID.clone();
                    set.add(clone);
                }
            }
        }
        return set;
    }

    public static Set<UserModulePrivilege> getForgedUserModulePrivileges(long userId) throws Exception {
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        Set<UserModulePrivilege> set = new HashSet<UserModulePrivilege>();//不能一个都没有
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                Iterator iterator = cacheInfo.modulePrivilegeSet.iterator();
                while (iterator.hasNext()) {
                    UserModulePrivilege temp1 = (UserModulePrivilege) iterator.next();
                    // Cloned for the same reason as the entry privileges; the result is unioned
                    // into the module privilege set of getAllModulePrivileges.
                    UserModulePrivilege temp2 = (UserModulePrivilege) temp1.clone();
                    set.add(temp2);
                }
            }
        }
        return set;
    }

    public static Set<UserDepAndCRolePrivilege> getForgedUserDepAndCRolePrivileges(long userId) throws Exception {
        UserCacheInfo cacheInfo = (UserCacheInfo) userMap.get(userId);
        Set<UserDepAndCRolePrivilege> set = new HashSet<UserDepAndCRolePrivilege>();//不能一个都没有
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                Iterator iterator = cacheInfo.rolePrivilegeSet.iterator();
                while (iterator.hasNext()) {
                    UserDepAndCRolePrivilege temp1 = (UserDepAndCRolePrivilege) iterator.next();
                    UserDepAndCRolePrivilege temp2 = (UserDepAndCRolePrivilege) temp1.clone();
                    set.add(temp2);
                }
            }
        }
        return set;
    }

    /*
     *初始化用户缓存
     */
    public static void initCache() throws Exception {
        synchronized (userMap) {
            // Fills the map only when it is completely empty. Every user from findAll goes through
            // cache(long), which takes its per-id lock while this thread holds the userMap
            // monitor.
            if (userMap.isEmpty()) {//已经初始化，不再初始化
                try {
                    List userList = FSConfig.getProviderInstance().getControl().getUserDAO().findAll();
                    if (userList != null) {
                        Iterator iterator = userList.iterator();
                        while (iterator.hasNext()) {
                            User user = (User) iterator.next();
                            cache(user.getId());
                        }
                    }
                } catch (Exception e) {
                    // On failure the map is emptied, so a later call starts again from scratch,
                    // and the exception is rethrown.
                    userMap.clear();
                    throw e;
                }
            }
        }
    }

    /*
     * 重新初始化所有的用户信息
     */
    public static void reInitCache() throws Exception {
        // The userMap monitor is reentrant, so removeAllCache and initCache run under it as one
        // step. After the clear the map is empty, so initCache always reloads.
        synchronized (userMap) {
            //将原本的userMap信息全部删除，重新初始化
            removeAllCache();
            initCache();
        }
    }


    /**
     * 职务集合为空时，清除用户的职务角色，并检查其是否成为无角色用户
     *
     * @param jobSet    用户的职务集合
     * @param cacheInfo 用户缓存的信息
     */
    private static void doJobNoRoleCascade(Set<Job> jobSet, UserCacheInfo cacheInfo) {
        // Called while a jobSet iterator is still open, so it changes only companyRoleSet.
        // Exceptions from the no-role check are logged and not rethrown.
        if (jobSet.isEmpty()) {
            cacheInfo.companyRoleSet.clear();
            try {
                checkAndAddNoRoleUser(cacheInfo.getUser().getId());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Adds a get(long) overload that loads on a miss. Overload resolution picks it only for
     * primitive long arguments; calls passing a boxed Long, such as get(new Long(id)), go to the
     * inherited get(Object) and never load.
     */
    private static class UserCacheMap<K, V> extends ConcurrentHashMap<K, V> {
        public UserCacheMap(final int initialCapacity) {
            super(initialCapacity);
        }

        public V get(final long k) {
            Object obj = super.get(k);

            if (obj == null) {
                try {
                    // A load failure is swallowed and reported as a miss by returning null.
                    MemoryUserExecutor.getInstance().cache(k);
                } catch (Exception e) {
                    return null;
                }
                obj = super.get(k);
            }

            return (V) obj;
        }
    }


    /**
     * History item keyed by id. Its text and show type travel with it but play no part in equality
     * or hashing.
     */
    public static class IDText implements Serializable {
        private String id;
        private String text;
        private ShowType showType;

        public IDText(String id) {
            // Short form with empty text and ShowType.NONE, enough for lookups and removals
            // because only the id is compared.
            this(id, "", ShowType.NONE);
        }

        public IDText(String id, String text, ShowType showType) {
            this.id = id;
            this.text = text;
            this.showType = showType;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public ShowType getShowType() {
            return showType;
        }

        public boolean equals(Object o) {
            return o instanceof IDText && ComparatorUtils.equals(((IDText) o).id, id);
        }


        /**
         * Consistent with equals, which also looks only at the id.
         */
        public int hashCode() {
            return id.hashCode();
        }
    }
}
