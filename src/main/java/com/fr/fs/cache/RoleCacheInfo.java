package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the role caches keep of one role: its module, home-page, template, entry, department/role,
 * data-connection and ES privileges, and its privileges on each plate. Readers and writers lock
 * the info itself (see RoleCacheUtils).
 */
public class RoleCacheInfo {

    Set<RoleModulePrivilege> moduleSet = new HashSet<RoleModulePrivilege>();
    Set<RoleHomePagePrivilege> homePagePrivilegeSet = new HashSet<RoleHomePagePrivilege>();
    Set<RoleTemplatePrivilege> templateSet = new HashSet<RoleTemplatePrivilege>();
    Set<EntryTypeAndID> entryPrivilegeSet = new HashSet<EntryTypeAndID>();
    Set<RoleDepAndCRolePrivilege> deptAndCustomRolePrivilegeSet = new HashSet<RoleDepAndCRolePrivilege>();
    Set<RoleDataConnectionPrivilege> dataConnectionSet = new HashSet<RoleDataConnectionPrivilege>();
    Set<EntryTypeAndID> ESPrivilegeSet = new HashSet<EntryTypeAndID>();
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
        return ids == null ? new HashSet<Long>() : new HashSet<Long>(ids);
    }

    void clearPlatePrivileges(String plateName) {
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
        ids.add(relation.getValueID(relation.getClassArrayKey().getClasses()[0]));
    }

    /**
     * Returns a copy of one of this info's sets, taken under its lock.
     */
    synchronized <T> List<T> copy(Set<T> set) {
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
            for (EntryTypeAndID e : es ? info.ESPrivilegeSet : info.entryPrivilegeSet) {
                try {
                    list.add((EntryTypeAndID) e.clone());
                } catch (CloneNotSupportedException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        return list;
    }
}
