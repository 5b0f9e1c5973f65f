package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.data.dao.OToMRelationFCMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleDataConnectionPrivilege;
import com.fr.fs.base.entity.CustomRoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.CustomRoleESPrivilege;
import com.fr.fs.base.entity.CustomRoleEntryPrivilege;
import com.fr.fs.base.entity.CustomRoleHomePagePrivilege;
import com.fr.fs.base.entity.CustomRoleModulePrivilege;
import com.fr.fs.base.entity.CustomRoleTemplatePrivilege;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.control.dao.CustomRoleDAO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The custom roles in FR_S_CUSTOMROLE, their users (shared with the users' side of the relation)
 * and their privileges in the FR_S_CUR* tables.
 */
public class HSQLCustomRoleDAO extends HSQLRoleKindDAO implements CustomRoleDAO {

    /**
     * The column used by both updateRoleName and findByRoleName.
     */
    private static final String FIELD_ROLENAME = "rolename";

    /**
     * Template and data connection privileges are linked through "roleId", the others through
     * "roleid".
     */
    private static final RelationFCMapper RELATION_ES = new OToMRelationFCMapper("esPrivileges", CustomRoleESPrivilege.class, "roleid");
    private static final RelationFCMapper RELATION_MODULE = new OToMRelationFCMapper("modulePrivileges", CustomRoleModulePrivilege.class, "roleid");
    private static final RelationFCMapper RELATION_HOMEPAGE = new OToMRelationFCMapper("homePagePrivileges", CustomRoleHomePagePrivilege.class, "roleid");
    private static final RelationFCMapper RELATION_TEMPLATE = new OToMRelationFCMapper("templatePrivileges", CustomRoleTemplatePrivilege.class, "roleId");
    private static final RelationFCMapper RELATION_DATACONNECTION = new OToMRelationFCMapper("dataConnectionPrivileges", CustomRoleDataConnectionPrivilege.class, "roleId");
    private static final RelationFCMapper RELATION_DEPANDCROLE = new OToMRelationFCMapper("depAndCRolePrivileges", CustomRoleDepAndCRolePrivilege.class, "roleid");

    /**
     * Declared after the relations so they are set when this constructor runs; static fields start
     * in order.
     */
    private static final HSQLCustomRoleDAO SC = new HSQLCustomRoleDAO();

    public static HSQLCustomRoleDAO getInstance() {
        return SC;
    }

    private HSQLCustomRoleDAO() {
        // The pairs must follow the order of HSQLRoleKindDAO's parameters; every pair has the same
        // types, so a swap still compiles.
        super(CustomRole.class,
                EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_ENTRY, CustomRoleEntryPrivilege.class,
                RELATION_ES, CustomRoleESPrivilege.class,
                RELATION_MODULE, CustomRoleModulePrivilege.class,
                RELATION_HOMEPAGE, CustomRoleHomePagePrivilege.class,
                RELATION_TEMPLATE, CustomRoleTemplatePrivilege.class,
                RELATION_DATACONNECTION, CustomRoleDataConnectionPrivilege.class,
                RELATION_DEPANDCROLE, CustomRoleDepAndCRolePrivilege.class);
    }

    public void save(CustomRole role) throws Exception {
        createSession().save(role);
    }

    /**
     * Writes the role's name and description; false when no role has its id.
     */
    public boolean update(CustomRole role) throws Exception {
        // A null role or an unknown id gives false; the role is loaded once only to check that it
        // exists.
        if (role == null || findByID(role.getId()) == null) {
            return false;
        }
        Map<String, Object> fields = new HashMap<String, Object>(1);
        // The map holds just the id, so the role is matched by its id alone.
        fields.put("id", role.getId());
        return createSession().updateByFields(role, fields);
    }

    /**
     * The stored roles keep no order of their own, so there is nothing to reset.
     */
    public boolean resetSortIndex() throws Exception {
        return true;
    }

    public void transfer(CustomRole role) throws Exception {
        // Same TRANSFER action as transferUsers.
        createSession(DatabaseAction.TRANSFER).transfer(role);
    }

    public boolean delete(CustomRole role) throws Exception {
        return role != null && deleteByID(role.getId());
    }

    public boolean deleteByID(long id) throws Exception {
        // A negative id gives false before any session is opened.
        return id >= 0 && createSession().deleteByPrimaryKey(CustomRole.class, id);
    }

    public CustomRole findByID(long id) throws Exception {
        return (CustomRole) createSession().load(CustomRole.class, id);
    }

    public boolean updateRoleName(long id, String name) throws Exception {
        Map<String, Object> fields = new HashMap<String, Object>(1);
        fields.put(FIELD_ROLENAME, name);
        // Writes only the name.
        return createSession().update(CustomRole.class, id, fields);
    }

    public List findAll() throws Exception {
        return createSession().list(CustomRole.class);
    }

    public CustomRole findByRoleName(String roleName) throws Exception {
        List list = createSession().listByFieldValue(CustomRole.class, FIELD_ROLENAME, roleName);
        // Where several roles share the name, the first listed is returned; none gives null.
        return list.isEmpty() ? null : (CustomRole) list.get(0);
    }

    /**
     * The role's users as relation objects holding each user (isObj) or its id.
     */
    public Set getUserSet(long customRoleID, boolean isObj) throws Exception {
        DAOHashSet users = new DAOHashSet(createSession(), EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER, CustomRole.class, customRoleID);
        // Without isObj the set is returned as it comes from the relation.
        if (!isObj) {
            return users.toSet();
        }
        // A LinkedHashSet keeps the order in which the iterator hands over the users.
        Set set = new LinkedHashSet();
        for (Iterator it = users.iterator(false); it.hasNext(); ) {
            set.add(it.next());
        }
        return set;
    }

    /**
     * Adds the users to the role, which must exist.
     */
    public void addUsers(long customRoleID, Set<User> users) throws Exception {
        // Adding a user the role already has is left to the relation set.
        changeUsers(customRoleID, users, true, DatabaseAction.NORMAL);
    }

    public void transferUsers(long customRoleID, Set<User> users) throws Exception {
        changeUsers(customRoleID, users, true, DatabaseAction.TRANSFER);
    }

    public void removeUsers(long customRoleID, Set<User> users) throws Exception {
        changeUsers(customRoleID, users, false, DatabaseAction.NORMAL);
    }

    /**
     * One transaction for all users: the role is checked in the same session before any change,
     * and any failure, the missing role included, is rolled back and thrown again. An empty set
     * commits with no change.
     */
    private void changeUsers(long customRoleID, Set<User> users, boolean add, DatabaseAction action) throws Exception {
        DataAccessObjectSession session = null;
        try {
            session = createSession(action);
            session.beginTransaction();
            // The role is loaded through this session, so the check and the changes share the
            // transaction.
            if (session.load(CustomRole.class, customRoleID) == null) {
                throw new RuntimeException("The role don't exist!");
            }
            DAOHashSet set = new DAOHashSet(session, EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER, CustomRole.class, customRoleID);
            // Users must not be null; the resulting exception is rolled back like any other.
            for (User user : users) {
                if (add) {
                    set.add(user);
                } else {
                    set.remove(user);
                }
            }
            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    public boolean isUserInRole(long userID, long customRoleID) {
        // Walks the role's whole user set and compares each relation's User id with the one asked
        // for.
        for (Object each : new DAOHashSet(createSession(), EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER, CustomRole.class, customRoleID).toSet()) {
            if (((RelationObject) each).getValueID(User.class) == userID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the role, the entry type and the two entry ids to the custom-role cache so its entry
     * privileges are refreshed.
     */
    protected void cache4Sort(long roleid, int type, long beforeEntryID, long afterEntryID) {
        DecisionCacheManager.getCacheExecutor().getCustomRoleExecutor().refreshEntryPrivileges(roleid, type, beforeEntryID, afterEntryID);
    }
}
