/*
 * Manages custom roles, the users assigned to them and their privilege sets by forwarding calls to
 * the shared TableDataSyncDB singleton. Most privilege reads and updates come in two overloads,
 * one keyed by the role's numeric ID and one by its name, and each calls the TableDataSyncDB
 * method of the same shape. deleteByID, addUsers and removeUsers first load the CustomRole with
 * findByID, because the TableDataSyncDB calls they end in take the role object rather than its ID.
 * The class keeps no state besides the static instance.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.CustomRoleDAO;

import java.util.List;
import java.util.Set;

public class TableDataCustomRoleDAO implements CustomRoleDAO {
    
    /**
     * Holds the instance handed out by getInstance; it stays null until the first call.
     */
    private static TableDataCustomRoleDAO instance;
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TableDataCustomRoleDAO getInstance(){
        if(instance == null) 
            instance = new TableDataCustomRoleDAO();
        return instance;
    }
    
    /**
     * A new role is stored through addSRole, and nothing is returned to the caller.
     */
    public void save(CustomRole o) throws Exception {
        TableDataSyncDB.getInstance().addSRole(o);
    }

    /**
     * Returns the boolean that updateSRole gives for the whole role object.
     */
    public boolean update(CustomRole role) throws Exception {
        return TableDataSyncDB.getInstance().updateSRole(role);
    }

    /**
     * Takes no role argument, so this class does not limit the reset to any one role. The result
     * is the one resetSortIndex returns.
     */
    public boolean resetSortIndex() throws Exception {
        return TableDataSyncDB.getInstance().resetSortIndex();
    }
    
    public void transfer(CustomRole role) throws Exception {
    }

    /**
     * A null role returns false. Otherwise removeSRole runs and true is returned whenever it does
     * not throw, whether or not the role was actually stored.
     */
    public boolean delete(CustomRole o) throws Exception {
        if(o == null) return false;
        
        TableDataSyncDB.getInstance().removeSRole(o);
        return true;
    }

    /**
     * Looks the role up first. If findByID returns null, delete returns false, so an unmatched ID
     * yields false rather than an exception.
     */
    public boolean deleteByID(long id) throws Exception {
        return this.delete(this.findByID(id));
    }
    
    public CustomRole findByID(long id) throws Exception {
        return TableDataSyncDB.getInstance().findSRoleBySRoleID(id);
    }

    public boolean updateRoleName(long id, String name) throws Exception {
        return TableDataSyncDB.getInstance().updateSRoleName(id, name);
    }

    /**
     * Returns the raw list from findAllSRole.
     */
    public List findAll() throws Exception {
        return TableDataSyncDB.getInstance().findAllSRole();
    }

    /**
     * Lookup by role name, the key that all the String overloads below rely on.
     */
    public CustomRole findByRoleName(String roleName) throws Exception{
    	return TableDataSyncDB.getInstance().findSRoleBySRoleName(roleName);
    }

    /**
     * isPersistent is passed through to findUserSetBySRoleId unchanged, and the raw Set it returns
     * is handed back.
     */
    public Set getUserSet(long customRoleID, boolean isPersistent) throws Exception {
        return TableDataSyncDB.getInstance().findUserSetBySRoleId(customRoleID, isPersistent);
    }

    /**
     * Throws a RuntimeException when findByID gives null, before any user is touched, so an
     * unknown role ID changes nothing.
     */
    public void addUsers(long customRoleID, Set<User> users) throws Exception {
        CustomRole role = findByID(customRoleID);
        if(role == null) {
            throw new RuntimeException("The role don't exist!");
        }
        // The role object goes first and the users second.
        TableDataSyncDB.getInstance().addUsersToSRole(role, users);
    }

    public void transferUsers(long customRoleID, Set<User> toRole) throws Exception {
    }

    /**
     * Performs the same existence check as addUsers, for the same reason.
     */
    public void removeUsers(long customRoleID, Set<User> users) throws Exception {
        CustomRole role = findByID(customRoleID);
        if(role == null) {
            throw new RuntimeException("The role don't exist!");
        }
        // removeUsersFromSRole takes the users first and the role second, the reverse of
        // addUsersToSRole.
        TableDataSyncDB.getInstance().removeUsersFromSRole(users, role);
    }

	/**
	 * Unlike most methods here, this one declares no checked exception.
	 */
	public boolean isUserInRole(long userID, long customRoleID) {
		return TableDataSyncDB.getInstance().isUserInRole(userID, customRoleID);
	}

    public Set<RoleEntryPrivilege> getEntryPrivileges(long customRoleID) throws Exception {
        return TableDataSyncDB.getInstance().findEntryPrivilegesBySRoleId(customRoleID);
    }
    
    /**
     * Name-keyed overload; it calls findEntryPrivilegesBySRoleName instead of resolving the name
     * to an ID here.
     */
    public Set<RoleEntryPrivilege> getEntryPrivileges(String customRoleName) throws Exception {
        return TableDataSyncDB.getInstance().findEntryPrivilegesBySRoleName(customRoleName);
    }    
        
    public Set<RoleESPrivilege> getESPrivileges(long customRoleID) throws Exception {
        return TableDataSyncDB.getInstance().findESPrivilegesBySRoleId(customRoleID);
    }    

    public Set<RoleModulePrivilege> getModulePrivileges(long customRoleID) throws Exception {
        return TableDataSyncDB.getInstance().findModulePrivilegesBySRoleId(customRoleID);
    }
    
    public Set<RoleModulePrivilege> getModulePrivileges(String customRoleName) throws Exception {
        return TableDataSyncDB.getInstance().findModulePrivilegeBySRoleName(customRoleName);        
    }        

    public Set<RoleHomePagePrivilege> getHomePagePrivileges(long customRoleID) throws Exception {
        return TableDataSyncDB.getInstance().findHomePagePrivilegesBySRoleId(customRoleID);
    }
    
    public Set<RoleHomePagePrivilege> getHomePagePrivileges(String customRoleName)throws Exception {
        return TableDataSyncDB.getInstance().findHomePagePrivilegeBySRoleName(customRoleName);
    }    
    
    public Set<RelationObject> getPrivilegesWithPlateName(long customRoleID, String plateName) throws Exception {
        return TableDataSyncDB.getInstance().findPrivilegesByCustomRoleIDWithPlateName(customRoleID, plateName);
    }

    /**
     * The lists are raw and their element types are not checked here; they are forwarded exactly
     * as given.
     */
    public void updateEntryPrivileges(long customRoleID, List adds, List deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleEntryPrivileges(customRoleID, adds, deletes);
    }
    
    /**
     * The String first argument selects the name-keyed overload of updateSRoleEntryPrivileges.
     */
    public void updateEntryPrivileges(String customRoleName, List adds, List deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleEntryPrivileges(customRoleName, adds, deletes);
    }    

    public void updateESPrivileges(long customRoleID, List adds, List deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleESPrivileges(customRoleID, adds, deletes);
    }    
    
    public void updateModulePrivileges(long customRoleID, List<RoleModulePrivilege> adds, List<RoleModulePrivilege> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleModulePrivileges(customRoleID, adds, deletes);
    }

    /**
     * Name-keyed counterpart of the method above, again taking raw lists.
     */
    public void updateModulePrivileges(String customRoleName, List adds, List deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleModulePrivileges(customRoleName, adds, deletes);
    }

    public void updateHomePagePrivileges(long customRoleID, List<RoleHomePagePrivilege> adds, List<RoleHomePagePrivilege> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleHomePagePrivileges(customRoleID, adds, deletes);
    }
    
    public void updateHomePagePrivileges(String customRoleName, List adds, List deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleHomePagePrivileges(customRoleName, adds, deletes);
    }    
    
    public void updateTemplatePrivileges(long customRoleID, List<RoleTemplatePrivilege> adds, List<RoleTemplatePrivilege> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleTemplatePrivileges(customRoleID, adds, deletes);
    }

    /**
     * Takes no role ID, so it clears template privileges for every custom role at once.
     */
    public void removeAllTemplatePrivileges() throws Exception {
        TableDataSyncDB.getInstance().removeAllSRoleTemplatePrivileges();
    }

    /**
     * Forwards the template ID only. No persistence action is queued here, unlike
     * TableDataCompanyRoleDAO.removeTemplatePrivileges.
     */
    public void removeTemplatePrivileges(long templateID) throws Exception {
        TableDataSyncDB.getInstance().removeSRoleTemplatePrivileges(templateID);
    }

    /**
     * Data-connection privileges are passed as String lists, not entity objects.
     */
    public void updateDataConnectionPrivileges(long customRoleID, List<String> adds, List<String> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleDataConnectionPrivileges(customRoleID, adds, deletes);
    }
    
    public void updateDataConnectionPrivileges(String customRoleName, List<String> adds, List<String> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleDataConnectionPrivileges(customRoleName, adds, deletes);
    }    
    
    /**
     * Name-keyed counterpart of updateTemplatePrivileges(long, ...) above, forwarded to the String
     * overload of updateSRoleTemplatePrivileges.
     */
    public void updateTemplatePrivileges(String customRoleName, List<RoleTemplatePrivilege> adds, List<RoleTemplatePrivilege> deletes) throws Exception {
        TableDataSyncDB.getInstance().updateSRoleTemplatePrivileges(customRoleName, adds, deletes);
    }

    /**
     * plateName goes along with both lists, so one call applies additions and deletions for that
     * plate.
     */
    public void updatePlatePrivileges(long customRoleID, List<RoleEntryPrivilege> toAdds, List<RoleEntryPrivilege> toDeletes, String plateName) throws Exception {
        TableDataSyncDB.getInstance().updateCustomRolePlatePrivileges(customRoleID, toAdds, toDeletes, plateName);
    }

    public void transferEntryPrivileges(long customRoleID, Set<RoleEntryPrivilege> fromRole) throws Exception {

    }

    public void transferModulePrivileges(long customRoleID, Set<RoleModulePrivilege> fromRole) throws Exception {

    }

    public void transferHomePagePrivileges(long customRoleID, Set<RoleHomePagePrivilege> fromRole) throws Exception {

    }

    public void transferRoleESPrivileges(long customRoleID, Set<RoleESPrivilege> fromRole) throws Exception {

    }

    public void transferRoleDataConnectionPrivileges(long customRoleID, Set<RoleDataConnectionPrivilege> fromRole) throws Exception {

    }

    public void transferRoleTemplatePrivileges(long customRoleID, Set<RoleTemplatePrivilege> fromRole) throws Exception {

    }    
    
    public void transferRoleDepAndCRolePrivileges(long customRoleID, Set<RoleDepAndCRolePrivilege> fromRole) throws Exception {

    }
    
    public Set<RoleDepAndCRolePrivilege> getDepAndCrolePrivileges(long customRoleID) throws Exception {
    	return TableDataSyncDB.getInstance().findDepAndCRolePrivilegeByCustomRoleId(customRoleID);
    }
    
    /**
     * Name-keyed read that declares no checked exception, unlike the ID-keyed form above.
     */
    public Set<RoleDepAndCRolePrivilege> getDepAndCrolePrivileges(String customRoleName) {
        return TableDataSyncDB.getInstance().findDepAndCRolePrivilegeByCustomRoleName(customRoleName);
    }    
    
    public Set<RoleTemplatePrivilege> getTemplatePrivileges(long roleID) throws Exception {
    	return TableDataSyncDB.getInstance().findTemplatePrivilegeByCustomRoleId(roleID);
    }
    
    public Set<RoleTemplatePrivilege> getTemplatePrivileges(String customRoleName)throws Exception {
        return TableDataSyncDB.getInstance().findTemplatePrivilegeByCustomRoleName(customRoleName);
    }
    
    public Set<RoleDataConnectionPrivilege> getDataConnectionPrivileges(long customRoleID) throws Exception{
    	return TableDataSyncDB.getInstance().findDataConnectionPrivilegesByCustomRoleId(customRoleID);
    }
    
    /**
     * Name-keyed read that declares no checked exception, unlike the ID-keyed form above.
     */
    public Set<RoleDataConnectionPrivilege> getDataConnectionPrivileges(String customRoleName){
        return TableDataSyncDB.getInstance().findDataConnectionPrivilegesByCustomRoleName(customRoleName);
    }    
    
    /**
     * toInsert and toDelete are String lists, forwarded in that order.
     */
    public void updateDepAndCrolePrivilege(long customRoleID, List<String> toInsert, List<String> toDelete) throws Exception {
    	TableDataSyncDB.getInstance().updateCustomRoleDepAndCRolePrivileges(customRoleID, toInsert, toDelete);
    }

    /**
     * Name-keyed overload of the method above, forwarded to the String form of
     * updateCustomRoleDepAndCRolePrivileges.
     */
    public void updateDepAndCrolePrivilege(String customRoleName, List<String> toInsert, List<String> toDelete) throws Exception {
        TableDataSyncDB.getInstance().updateCustomRoleDepAndCRolePrivileges(customRoleName, toInsert, toDelete);
    }    
}
