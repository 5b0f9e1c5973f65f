package com.fr.fs.control;

import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.cache.decision.category.CustomRoleExecutor;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The custom roles, their users and their privileges. The super role (id 0, never stored) is the
 * root manager's and may do everything.
 */
public class CustomRoleControl {

    /**
     * Compared by callers through getSuperCustomRoleID.
     */
    private static final long SUPER_CUSTOM_ROLE_ID = 0L;

    private static final CustomRoleControl INSTANCE = new CustomRoleControl();

    public static CustomRoleControl getInstance() {
        return INSTANCE;
    }

    private CustomRoleControl() {
    }

    private static CustomRoleExecutor executor() {
        return DecisionCacheManager.getCacheExecutor().getCustomRoleExecutor();
    }

    public long getSuperCustomRoleID() {
        return SUPER_CUSTOM_ROLE_ID;
    }

    public List<CustomRole> getAllCustomRole() {
        return executor().getAllCustomRole();
    }

    /**
     * The role with the id, or null.
     */
    public CustomRole getCustomRole(long roleID) {
        for (CustomRole role : getAllCustomRole()) {
            if (role.getId() == roleID) {
                return role;
            }
        }
        return null;
    }

    /**
     * Stores the role and caches it; false when a role has its name already.
     */
    public boolean addCustomRole(CustomRole role) throws Exception {
        // A role whose name is taken is neither saved nor cached.
        if (FSConfig.getProviderInstance().getControl().getCustomRoleDAO().findByRoleName(role.getRolename()) != null) {
            return false;
        }
        FSConfig.getProviderInstance().getControl().getCustomRoleDAO().save(role);
        // The role is cached whatever id save gave it. The result only reports whether that id is
        // non-negative.
        executor().cacheNew(role);
        return role.getId() >= 0;
    }

    /**
     * Deletes the role with its memberships and privileges.
     */
    public boolean deleteCustomRole(long roleID) throws Exception {
        boolean deleted = FSConfig.getProviderInstance().getControl().getCustomRoleDAO().deleteByID(roleID);
        if (deleted) {
            executor().removeCache(roleID);
            // Cached users may still hold the deleted role, so the whole user cache is rebuilt.
            DecisionCacheManager.getCacheExecutor().getUserExecutor().rebuildCache();
        }
        return deleted;
    }

    /**
     * Each role as {"id", "text"}.
     */
    public JSONArray getAllCustomRoleInfo() throws Exception {
        JSONArray array = new JSONArray();
        for (CustomRole role : getAllCustomRole()) {
            array.put(JSONObject.create().put("id", role.getId()).put("text", role.getRolename()));
        }
        return array;
    }

    /**
     * The role's users as relation objects holding each user (isObj) or its id.
     */
    public List<RelationObject> getUsers(long roleID, boolean isObj) throws Exception {
        // A new list, so callers may change it without touching the set the DAO gave.
        return new ArrayList<RelationObject>(FSConfig.getProviderInstance().getControl().getCustomRoleDAO().getUserSet(roleID, isObj));
    }

    public Set<Long> getUsersID(long roleID) throws Exception {
        Set<Long> ids = new HashSet<Long>();
        for (RelationObject relation : getUsers(roleID, false)) {
            // A set, so an id that comes in more than one relation is kept once.
            ids.add(relation.getValueID(User.class));
        }
        return ids;
    }

    public List getAllEntryPrivileges(long roleID) {
        return executor().getAllEntryPrivileges(roleID);
    }

    public List getAllEntryPrivileges4Obj(long roleID) {
        // Gives the same list as getAllEntryPrivileges.
        return executor().getAllEntryPrivileges(roleID);
    }

    public List<RoleModulePrivilege> getAllModulePrivileges(long roleID) {
        return executor().getAllModulePrivileges(roleID);
    }

    public List<RoleHomePagePrivilege> getAllHomePagePrivileges(long roleID) {
        return executor().getAllHomePagePrivileges(roleID);
    }

    public List<RoleTemplatePrivilege> getAllTemplatePrivileges(long roleID) {
        return executor().getAllTemplatePrivileges(roleID);
    }

    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long roleID) {
        return executor().getAllDataConnectionPrivileges(roleID);
    }

    public List getAllDepAndCRolePrivileges(long roleID) {
        return executor().getAllDepAndCRolePrivileges(roleID);
    }

    /**
     * Grants and revokes the role's entry privileges and refreshes the role's cache.
     */
    public void updateEntryPrivileges(long roleID, List<EntryTypeAndID> toAdd, List<EntryTypeAndID> toRemove) throws Exception {
        CustomRoleDAO dao = FSConfig.getProviderInstance().getControl().getCustomRoleDAO();
        // Storage is updated first. If it throws, the cache is left as it was.
        dao.updateEntryPrivileges(roleID, toAdd, toRemove);
        // The cache is reloaded from what storage now holds rather than patched with toAdd and
        // toRemove.
        executor().refreshEntryPrivileges(roleID, dao.getEntryPrivileges(roleID));
    }

    /**
     * Grants and revokes the role's module privileges and refreshes the role's cache.
     */
    public void updateModulePrivileges(long roleID, List<RoleModulePrivilege> toAdd, List<RoleModulePrivilege> toRemove) throws Exception {
        CustomRoleDAO dao = FSConfig.getProviderInstance().getControl().getCustomRoleDAO();
        // Storage first, then the role's module privileges are reloaded from it, as in
        // updateEntryPrivileges.
        dao.updateModulePrivileges(roleID, toAdd, toRemove);
        executor().refreshModulePrivileges(roleID, dao.getModulePrivileges(roleID));
    }

    public boolean containEntryPrivilege(long roleID, int type, long entryID) {
        return executor().containEntryPrivilege(roleID, type, entryID);
    }

    public boolean containHomPagePrivilege(long roleID, long homePageID) {
        return executor().containHomePagePrivilege(roleID, homePageID);
    }

    public boolean containModulePrivilege(long roleID, long moduleID) {
        return executor().containModulePrivilege(roleID, moduleID);
    }

    public boolean containPlatePrivilege(long roleID, long plateID, String plateName) {
        return executor().containPlatePrivilege(roleID, plateID, plateName);
    }
}
