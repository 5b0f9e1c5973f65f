package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory cache of the company roles (a department and post pair) and of each role's privileges,
 * read from the company-role DAO of the current user back-end.
 */
public class CompanyRoleCache {

    private static final Map<Long, CompanyRole> ROLE_MAP = new ConcurrentHashMap<Long, CompanyRole>();
    private static final Map<Long, RoleCacheInfo> INFO_MAP = new ConcurrentHashMap<Long, RoleCacheInfo>();

    static {
        // An environment change may switch the user back-end, so every role cached from the
        // previous one is dropped and the next initCache reloads.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                clearCache();
            }
        });
    }

    private CompanyRoleCache() {
    }

    /**
     * The DAO is looked up on each call rather than kept, so the roles always come from the
     * current back-end.
     */
    private static CompanyRoleDAO dao() {
        return FSConfig.getProviderInstance().getControl().getCompanyRoleDAO();
    }

    /**
     * Loads every company role and its privileges, unless the cache already holds roles.
     */
    public static synchronized void initCache() throws Exception {
        // With no roles at all the map stays empty, so every call queries the DAO again.
        if (!ROLE_MAP.isEmpty()) {
            return;
        }
        try {
            List<CompanyRole> roles = dao().findAll();
            if (roles != null) {
                for (CompanyRole role : roles) {
                    cacheNew(role);
                }
            }
        } catch (Exception e) {
            // Clearing on failure matters: a half-filled map would make every later initCache
            // return early and keep the partial load.
            clearCache();
            throw e;
        }
    }

    /**
     * Holding the class lock across both steps keeps another initCache or reInitCache from running
     * between the clear and the reload.
     */
    public static synchronized void reInitCache() throws Exception {
        clearCache();
        initCache();
    }

    public static void clearCache() {
        ROLE_MAP.clear();
        INFO_MAP.clear();
    }

    /**
     * Caches the role and loads its privileges from the DAO.
     */
    public static void cacheNew(CompanyRole crole) throws Exception {
        CompanyRoleDAO dao = dao();
        long id = crole.getId();
        RoleCacheInfo info = new RoleCacheInfo();
        // The info is put in the map before the refresh calls below, since each of them is given
        // the map and the id to find it by.
        INFO_MAP.put(id, info);
        ROLE_MAP.put(id, crole);
        // A DAO failure partway leaves the role cached with only the privilege kinds loaded so
        // far; initCache clears everything in that case.
        RoleCacheUtils.refreshModulePrivileges(INFO_MAP, id, dao.getModulePrivileges(id));
        RoleCacheUtils.refreshHomePagePrivileges(INFO_MAP, id, dao.getHomePagePrivileges(id));
        RoleCacheUtils.refreshTemplatePrivileges(INFO_MAP, id, dao.getTemplatePrivileges(id));
        RoleCacheUtils.refreshEntryPrivileges(INFO_MAP, id, dao.getEntryPrivileges(id));
        RoleCacheUtils.refreshDepAndCRolePrivileges(INFO_MAP, id, dao.getDepAndCrolePrivileges(id));
        RoleCacheUtils.refreshDataConnectionPrivileges(INFO_MAP, id, dao.getDataConnectionPrivileges(id));
        RoleCacheUtils.refreshESPrivileges(INFO_MAP, id, dao.getESPrivileges(id));
    }

    public static void removeCache(long id) {
        ROLE_MAP.remove(id);
        INFO_MAP.remove(id);
    }

    public static boolean containCache(long id) {
        return ROLE_MAP.containsKey(id);
    }

    public static List<CompanyRole> getAllCompanyRole() {
        // A new list each call, so callers may change it, but it holds the cached role objects
        // themselves.
        return new ArrayList<CompanyRole>(ROLE_MAP.values());
    }

    /**
     * Returns copies of the role's entry privileges, so that merging them changes no cached
     * record; an unknown role has none.
     */
    public static List<EntryTypeAndID> getAllEntryPrivileges(long id) {
        return RoleCacheInfo.copyEntryPrivileges(INFO_MAP.get(id), false);
    }

    /**
     * Returns the role's ES privileges as text: the type digit followed by the entry id.
     */
    public static List<String> getAllESPrivilegeDescriptions(long id) {
        return RoleCacheInfo.copyESPrivilegeDescriptions(INFO_MAP.get(id));
    }

    public static List<RoleModulePrivilege> getAllModulePrivileges(long id) {
        return RoleCacheInfo.copyModulePrivileges(INFO_MAP.get(id));
    }

    public static List<RoleHomePagePrivilege> getAllHomePagePrivileges(long id) {
        return RoleCacheInfo.copyHomePagePrivileges(INFO_MAP.get(id));
    }

    public static List<RoleTemplatePrivilege> getAllTemplatePrivileges(long id) {
        return RoleCacheInfo.copyTemplatePrivileges(INFO_MAP.get(id));
    }

    public static Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long id) {
        return RoleCacheInfo.copyDataConnectionPrivileges(INFO_MAP.get(id));
    }

    public static List<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long id) {
        return RoleCacheInfo.copyDepAndCRolePrivileges(INFO_MAP.get(id));
    }

    /**
     * Returns the role's department and role privileges as text: the type digit followed by the
     * department or role id, as the DAO's update takes them.
     */
    public static List<String> getAllDepAndCRolePrivilegeDescriptions(long id) {
        List<String> list = new ArrayList<String>();
        for (RoleDepAndCRolePrivilege p : getAllDepAndCRolePrivileges(id)) {
            // Type 1 and id 42 give "142".
            list.add(String.valueOf(p.getType()) + p.getDeporcroleid());
        }
        return list;
    }

    /**
     * Returns the ids of the plate objects the role holds on the plate, loading them from the DAO
     * on first use.
     */
    public static List getAllPrivilegesWithPlateName(long roleid, String plateName) {
        RoleCacheInfo info = INFO_MAP.get(roleid);
        // An unknown role yields an empty list without touching the DAO.
        if (info == null) {
            return new ArrayList();
        }
        loadPlate(roleid, info, plateName);
        // Copied under the info's lock, so the caller gets a snapshot it may change freely.
        synchronized (info) {
            return new ArrayList<Long>(info.getPlatePrivileges(plateName));
        }
    }

    public static boolean containModulePrivilege(long roleid, long moduleid) {
        return RoleCacheUtils.containModulePrivilege(INFO_MAP, roleid, moduleid);
    }

    public static boolean containHomePagePrivilege(long roleid, long hpid) {
        return RoleCacheUtils.containHomePagePrivilege(INFO_MAP, roleid, hpid);
    }

    public static boolean containEntryPrivilege(long roleid, int type, long entryid) {
        return RoleCacheUtils.containEntryPrivilege(INFO_MAP, roleid, type, entryid);
    }

    public static boolean containPlatePrivilege(long roleid, long plateid, String plateName) {
        RoleCacheInfo info = INFO_MAP.get(roleid);
        // Only a cached role's plate is loaded; for an unknown role the check below finds no info.
        if (info != null) {
            loadPlate(roleid, info, plateName);
        }
        return RoleCacheUtils.containPlatePrivilege(INFO_MAP, roleid, plateid, plateName);
    }

    private static void loadPlate(long roleid, RoleCacheInfo info, String plateName) {
        // The DAO lookup is handed over, not the DAO, so it is resolved when the load needs it.
        RoleCacheInfo.loadPlate(INFO_MAP, CompanyRoleCache::dao, roleid, info, plateName);
    }

    public static void refreshModulePrivileges(long roleid, Set<RoleModulePrivilege> privileges) {
        RoleCacheUtils.refreshModulePrivileges(INFO_MAP, roleid, privileges);
    }

    public static void refreshHomePagePrivileges(long roleid, Set<RoleHomePagePrivilege> privileges) {
        RoleCacheUtils.refreshHomePagePrivileges(INFO_MAP, roleid, privileges);
    }

    public static void refreshTemplatePrivileges(long roleid, Set<RoleTemplatePrivilege> privileges) {
        RoleCacheUtils.refreshTemplatePrivileges(INFO_MAP, roleid, privileges);
    }

    public static void refreshEntryPrivileges(long roleid, Set<RoleEntryPrivilege> privileges) {
        RoleCacheUtils.refreshEntryPrivileges(INFO_MAP, roleid, privileges);
    }

    public static void refreshDepAndCrolePrivileges(long roleid, Set<RoleDepAndCRolePrivilege> privileges) {
        RoleCacheUtils.refreshDepAndCRolePrivileges(INFO_MAP, roleid, privileges);
    }

    public static void refreshDataConnectionPrivileges(long roleid, Set<RoleDataConnectionPrivilege> privileges) {
        RoleCacheUtils.refreshDataConnectionPrivileges(INFO_MAP, roleid, privileges);
    }

    public static void refreshESPrivileges(long roleid, Set<RoleESPrivilege> privileges) {
        RoleCacheUtils.refreshESPrivileges(INFO_MAP, roleid, privileges);
    }

    public static void refreshPrivilegesWithPlateName(long roleid, Set<RelationObject> privileges, String platename) {
        RoleCacheUtils.refreshPlatePrivileges(INFO_MAP, roleid, privileges, platename);
    }

    /**
     * Moves the role's privilege on one entry to another entry of the same type.
     */
    public static void refreshEntryPrivileges(long oldID, int type, long entryID, long newID) {
        // The role is found by oldID. The privilege on entryID of this type is then tied to newID
        // instead.
        RoleCacheUtils.refreshEntryPrivileges(INFO_MAP, oldID, type, entryID, newID);
    }
}
