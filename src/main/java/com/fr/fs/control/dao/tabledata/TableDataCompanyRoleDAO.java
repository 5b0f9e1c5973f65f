/*
 * Serves company roles and the privilege sets attached to them by forwarding each call to the
 * shared TableDataSyncDB singleton, which holds the data. Read methods return whatever
 * TableDataSyncDB returns. Update methods pass one role ID together with a list of additions and a
 * list of deletions. removeTemplatePrivileges is the only method that does more than forward: when
 * the removal returns true, it queues a TableDataPersistenceAction on the persistence thread
 * obtained from TableDataSyncAndPersistenceThreadHolder. The class keeps no state of its own
 * besides the static instance.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.tabledata.TableDataPersistenceAction;
import com.fr.fs.cache.tabledata.TableDataSyncAndPersistenceThreadHolder;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.CompanyRoleDAO;

import java.util.List;
import java.util.Set;

public class TableDataCompanyRoleDAO implements CompanyRoleDAO {

    /**
     * Holds the instance handed out by getInstance; it stays null until the first call.
     */
    private static TableDataCompanyRoleDAO instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TableDataCompanyRoleDAO getInstance() {
        if (instance == null) {
            instance = new TableDataCompanyRoleDAO();
        }
        return instance;
    }

    public void save(CompanyRole companyRole) throws Exception {
        TableDataSyncDB.getInstance().saveJRole(companyRole);
    }

    public void transfer(CompanyRole companyRole) throws Exception {
    }

    /**
     * A null role yields false without touching storage. Otherwise the removal goes through
     * deleteByID with the role's ID, so both delete paths share one storage call.
     */
    public boolean delete(CompanyRole companyRole) throws Exception {
        if (companyRole == null) {
            return false;
        }
        return this.deleteByID(companyRole.getId());
    }

    /**
     * Returns true whenever deleteJRole returns without throwing, so the result does not show
     * whether a role with that ID existed.
     */
    public boolean deleteByID(long id) throws Exception {
        TableDataSyncDB.getInstance().deleteJRole(id);
        return true;
    }

    /**
     * The role's department and post are replaced in one call, and the boolean from updateJRole is
     * returned unchanged.
     */
    public boolean update(long companyRoleID, Department department, Post post) throws Exception {
        return TableDataSyncDB.getInstance().updateJRole(companyRoleID, department, post);
    }

    public boolean update(long companyRoleID, Department department, Post post, String name) throws Exception {
        return true;
    }

    public CompanyRole findByID(long id) throws Exception {
        return TableDataSyncDB.getInstance().findJRoleByCompanyRoleID(id);
    }

    public List<CompanyRole> findAll() throws Exception {
        return TableDataSyncDB.getInstance().findAllJRole();
    }

    public List<CompanyRole> findByPost(Post post) throws Exception {
        return TableDataSyncDB.getInstance().findJRoleByPost(post);
    }

    public List<CompanyRole> findByDepartment(Long departmentID) throws Exception {
        return TableDataSyncDB.getInstance().findJRoleByDepartment(departmentID);
    }

    /**
     * If either argument is null, the result is null rather than an empty list, so callers must
     * null-check it. An empty departmentIDs array is not treated specially and is passed on as
     * given.
     */
    public List<CompanyRole> findByPostAndDepartment(Long postID, Long[] departmentIDs) throws Exception {
        if (postID == null || departmentIDs == null) {
            return null;
        }
        return TableDataSyncDB.getInstance().findJRoleByPostAndDepartment(postID, departmentIDs);
    }

    public Set<RoleEntryPrivilege> getEntryPrivileges(long id) throws Exception {
        return TableDataSyncDB.getInstance().findEntryPrivilegesByJRoleId(id);
    }

    public Set<RoleESPrivilege> getESPrivileges(long companyRoleID) throws Exception {
        return TableDataSyncDB.getInstance().findESPrivilegesByJRoleId(companyRoleID);
    }

    public Set<RoleModulePrivilege> getModulePrivileges(long id) throws Exception {
        return TableDataSyncDB.getInstance().findModulePrivilegesByJRoleId(id);
    }

    public Set<RoleHomePagePrivilege> getHomePagePrivileges(long id) throws Exception {
        return TableDataSyncDB.getInstance().findHomePagePrivilegesByJRoleId(id);
    }

    /**
     * plateName is passed to TableDataSyncDB together with the role ID, and the matching
     * RelationObject set is returned as is.
     */
    public Set<RelationObject> getPrivilegesWithPlateName(long companyRoleID, String plateName) throws Exception {
        return TableDataSyncDB.getInstance().findPrivilegesByCompanyRoleIDWithPlateName(companyRoleID, plateName);
    }

    /**
     * Additions and deletions for one role arrive together as EntryTypeAndID lists and are applied
     * in a single TableDataSyncDB call. How an entry that appears in both lists is resolved
     * depends on TableDataSyncDB.
     */
    public void updateEntryPrivileges(long id, List<EntryTypeAndID> adds, List<EntryTypeAndID> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateJRoleEntryPrivileges(id, adds, deletes);
    }

    public void updateESPrivileges(long id, List<EntryTypeAndID> adds, List<EntryTypeAndID> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateJRoleESPrivileges(id, adds, deletes);
    }

    /**
     * Here module privileges are passed as entity lists, while entry and ES privileges use
     * EntryTypeAndID lists.
     */
    public void updateModulePrivileges(long id, List<RoleModulePrivilege> adds, List<RoleModulePrivilege> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateJRoleModulePrivileges(id, adds, deletes);
    }

    public void updateHomePagePrivileges(long id, List<RoleHomePagePrivilege> adds, List<RoleHomePagePrivilege> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateJRoleHomePagePrivileges(id, adds, deletes);
    }

    public void updateTemplatePrivileges(long id, List<RoleTemplatePrivilege> adds, List<RoleTemplatePrivilege> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateJRoleTemplatePrivileges(id, adds, deletes);
    }

    /**
     * Takes no role ID, so it clears template privileges for every company role at once. No
     * persistence action is queued here.
     */
    public void removeAllTemplatePrivileges() throws Exception {
        TableDataSyncDB.getInstance().removeAllJRoleTemplatePrivileges();
    }

    /**
     * Persistence is queued only when removeJRoleTemplatePrivileges returns true. If the call
     * returns false, nothing further happens.
     */
    public void removeTemplatePrivileges(long templateID) throws Exception {
        if(TableDataSyncDB.getInstance().removeJRoleTemplatePrivileges(templateID)){
            // Each successful removal hands a new TableDataPersistenceAction to the persistence
            // thread's triggerWork.
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        }
    }

    /**
     * Data-connection privileges are given as plain strings, not as entity objects.
     */
    public void updateDataConnectionPrivileges(long id, List<String> adds, List<String> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateJRoleDataConnectionPrivileges(id, adds, deletes);
    }

    /**
     * plateName goes along with both lists, so one call applies additions and deletions for that
     * plate.
     */
    public void updatePlatePrivileges(long companyRoleID, List<RoleEntryPrivilege> toAdds, List<RoleEntryPrivilege> toDeletes, String plateName) throws Exception {
        TableDataSyncDB.getInstance().updateCompanyRolePlatePrivileges(companyRoleID, toAdds, toDeletes, plateName);
    }

    public void transferEntryPrivileges(long companyRoleID, Set<RoleEntryPrivilege> privileges) throws Exception {

    }

    public void transferModulePrivileges(long companyRoleID, Set<RoleModulePrivilege> privileges) throws Exception {

    }

    public void transferHomePagePrivileges(long companyRoleID, Set<RoleHomePagePrivilege> privileges) throws Exception {

    }

    public void transferRoleESPrivileges(long companyRoleID, Set<RoleESPrivilege> privileges) throws Exception {

    }

    public void transferRoleDataConnectionPrivileges(long companyRoleID, Set<RoleDataConnectionPrivilege> privileges) throws Exception {

    }

    public void transferRoleTemplatePrivileges(long companyRoleID, Set<RoleTemplatePrivilege> privileges) throws Exception {

    }

    public void transferRoleDepAndCRolePrivileges(long companyRoleID, Set<RoleDepAndCRolePrivilege> privileges) throws Exception {

    }

    public void sortByEntryID(int entryType, long[] entryIDs, DataAccessObjectSession s) throws Exception {

    }

    /**
     * Department and company-role privileges for one role, read straight from TableDataSyncDB.
     */
    public Set<RoleDepAndCRolePrivilege> getDepAndCrolePrivileges(long companyRoleID) throws Exception {
        return TableDataSyncDB.getInstance().findDepAndCRolePrivilegeByCompanyRoleId(companyRoleID);
    }

    public Set<RoleTemplatePrivilege> getTemplatePrivileges(long roleID) throws Exception {
        return TableDataSyncDB.getInstance().findTemplatePrivilegeByCompanyRoleId(roleID);
    }

    public Set<RoleDataConnectionPrivilege> getDataConnectionPrivileges(long companyRoleID) throws Exception {
        return TableDataSyncDB.getInstance().findDataConnectionPrivilegesByCompanyRoleId(companyRoleID);
    }

    /**
     * Like updateDataConnectionPrivileges, this takes String lists instead of entity lists.
     */
    public void updateDepAndCrolePrivilege(long companyRoleID, List<String> toAdds, List<String> toDeletes) throws Exception {
        TableDataSyncDB.getInstance().updateCompanyRoleDepAndCRolePrivileges(companyRoleID, toAdds, toDeletes);
    }


}
