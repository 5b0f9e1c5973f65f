package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.control.dao.RoleDAO;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * What the role caches keep of one role: its module, home-page, template, entry, department/role,
 * data-connection and ES privileges, and its privileges on each plate. Readers and writers lock
 * the info itself (see RoleCacheUtils).
 */
public class RoleCacheInfo {

    /**
     * These sets are package-visible. Code in the package that reads or writes them must hold this
     * info's monitor, as copy and copyEntryPrivileges do.
     */
    Set<RoleModulePrivilege> moduleSet = new HashSet<RoleModulePrivilege>();
    Set<RoleHomePagePrivilege> homePagePrivilegeSet = new HashSet<RoleHomePagePrivilege>();
    Set<RoleTemplatePrivilege> templateSet = new HashSet<RoleTemplatePrivilege>();
    Set<EntryTypeAndID> entryPrivilegeSet = new HashSet<EntryTypeAndID>();
    Set<RoleDepAndCRolePrivilege> deptAndCustomRolePrivilegeSet = new HashSet<RoleDepAndCRolePrivilege>();
    Set<RoleDataConnectionPrivilege> dataConnectionSet = new HashSet<RoleDataConnectionPrivilege>();
    Set<EntryTypeAndID> ESPrivilegeSet = new HashSet<EntryTypeAndID>();
    /**
     * A plate name with an empty set means the plate is loaded and the role holds nothing on it. A
     * missing key means the plate is not loaded yet.
     */
    private Map<String, Set<Long>> plateMap = new HashMap<String, Set<Long>>();

    /**
     * Returns true when the role holds the plate object of the id on the plate.
     */
    boolean containPlatePrivilege(long plateID, String plateName) {
        Set<Long> ids = plateMap.get(plateName);
        return ids != null && ids.contains(plateID);
    }

    /**
     * Returns true when the plate's privileges have been loaded (or refreshed) into this info.
     */
    boolean hasPlate(String plateName) {
        return plateMap.containsKey(plateName);
    }

    /**
     * Returns the ids of the plate objects the role holds on the plate.
     */
    Set<Long> getPlatePrivileges(String plateName) {
        Set<Long> ids = plateMap.get(plateName);
        // This returns a copy, so callers never change the cached set. A plate not loaded gives an
        // empty set.
        return ids == null ? new HashSet<Long>() : new HashSet<Long>(ids);
    }

    void clearPlatePrivileges(String plateName) {
        // An empty set is put rather than the key removed, so hasPlate stays true and loadPlate
        // does not reload the plate.
        plateMap.put(plateName, new HashSet<Long>());
    }

    /**
     * Adds the plate object that the relation holds (its only value) to the plate's privileges.
     */
    void addPlatePrivileges(RelationObject relation, String plateName) {
        Set<Long> ids = plateMap.get(plateName);
        if (ids == null) {
            ids = new HashSet<Long>();
            plateMap.put(plateName, ids);
        }
        // Only the value of the relation's first class is taken. A relation with no classes throws
        // ArrayIndexOutOfBoundsException.
        ids.add(relation.getValueID(relation.getClassArrayKey().getClasses()[0]));
    }

    /**
     * Returns a copy of one of this info's sets, taken under its lock.
     */
    synchronized <T> List<T> copy(Set<T> set) {
        // This method locks this info, so the set passed must be one of this info's own sets for
        // the lock to cover it.
        return new ArrayList<T>(set);
    }

    /**
     * Returns clones of the info's entry (or ES) privileges, so that callers merging them change
     * no cached record; a null info has none.
     */
    static List<EntryTypeAndID> copyEntryPrivileges(RoleCacheInfo info, boolean es) {
        List<EntryTypeAndID> list = new ArrayList<EntryTypeAndID>();
        if (info == null) {
            return list;
        }
        synchronized (info) {
            // When es is true this reads ESPrivilegeSet, otherwise entryPrivilegeSet.
            for (EntryTypeAndID e : es ? info.ESPrivilegeSet : info.entryPrivilegeSet) {
                try {
                    // The records are cloned because their levels have setters. Merging into the
                    // clones leaves the cached records as they were.
                    list.add((EntryTypeAndID) e.clone());
                } catch (CloneNotSupportedException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        return list;
    }

    /**
     * Returns the info's ES privileges as text: the type digit followed by the entry id.
     */
    static List<String> copyESPrivilegeDescriptions(RoleCacheInfo info) {
        List<String> list = new ArrayList<String>();
        for (EntryTypeAndID e : copyEntryPrivileges(info, true)) {
            // Type and id are joined with no separator, e.g. type 1 and id 23 give "123".
            list.add(String.valueOf(e.getType()) + e.getId());
        }
        return list;
    }

    static List<RoleModulePrivilege> copyModulePrivileges(RoleCacheInfo info) {
        return info == null ? new ArrayList<RoleModulePrivilege>() : info.copy(info.moduleSet);
    }

    static List<RoleHomePagePrivilege> copyHomePagePrivileges(RoleCacheInfo info) {
        return info == null ? new ArrayList<RoleHomePagePrivilege>() : info.copy(info.homePagePrivilegeSet);
    }

    static List<RoleTemplatePrivilege> copyTemplatePrivileges(RoleCacheInfo info) {
        return info == null ? new ArrayList<RoleTemplatePrivilege>() : info.copy(info.templateSet);
    }

    static Set<RoleDataConnectionPrivilege> copyDataConnectionPrivileges(RoleCacheInfo info) {
        // The copy is taken under the lock, and the HashSet is built from it afterwards. This
        // caller gets a Set, not a List.
        return info == null ? new HashSet<RoleDataConnectionPrivilege>() : new HashSet<RoleDataConnectionPrivilege>(info.copy(info.dataConnectionSet));
    }

    static List<RoleDepAndCRolePrivilege> copyDepAndCRolePrivileges(RoleCacheInfo info) {
        return info == null ? new ArrayList<RoleDepAndCRolePrivilege>() : info.copy(info.deptAndCustomRolePrivilegeSet);
    }

    /**
     * Loads the role's privileges on the plate from the DAO into the cache, unless the info holds
     * them already; a failing DAO is logged.
     */
    static void loadPlate(Map<Long, RoleCacheInfo> infoMap, Supplier<? extends RoleDAO> dao, long roleid, RoleCacheInfo info, String plateName) {
        // Only the check holds the lock, and the DAO call runs outside it. Two threads can both
        // pass the check and both load the plate.
        synchronized (info) {
            if (info.hasPlate(plateName)) {
                return;
            }
        }
        try {
            RoleCacheUtils.refreshPlatePrivileges(infoMap, roleid, dao.get().getPrivilegesWithPlateName(roleid, plateName), plateName);
        } catch (Exception e) {
            // When the DAO throws, hasPlate stays false for this plate, so a later call tries
            // again.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
