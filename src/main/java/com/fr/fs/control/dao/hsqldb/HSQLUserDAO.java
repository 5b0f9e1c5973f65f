/*
 * Persists platform users through sessions from the inherited PlatformDataAccessObject, and keeps
 * each user's links to jobs and custom roles plus their entry, department/custom-role and module
 * privilege rows. Simple reads and single-field updates open a session and make one call.
 * Multi-row writes begin a transaction and commit on success; on any exception they roll back,
 * rethrow, and close the session in finally. Each privilege update has a public wrapper that owns
 * the transaction and an overload that takes a caller's session, so several updates can share one
 * transaction. Callers reach the class through getInstance, because the constructor is private.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOException;
import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.data.dao.RelationFCMapper;
import com.fr.data.dao.RelationObject;
import com.fr.data.dao.SortInfo;
import com.fr.data.dao.UniqueViolationException;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserEntryPrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.dao.UserDAO;
import com.fr.fs.dao.PlatformDataAccessObject;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HSQLUserDAO extends PlatformDataAccessObject implements UserDAO {

    /**
     * Keys used in the field-value queries and update maps below; each must match the persisted
     * column of User, ForgedUser or the privilege entities.
     */
    private static final String FIELD_USERNAME = "username";
    private static final String FIELD_PASSWORD = "password";
    private static final String FIELD_REALNAME = "realname";
    private static final String FIELD_MALE = "male";
    private static final String FIELD_BIRTHDAY = "birthday";
    private static final String FIELD_MOBILE = "mobile";
    private static final String FIELD_EMAIL = "email";
    private static final String FIELD_USERID = "userid";

    /**
     * Created once at class load and holds no per-call state, so every method opens its own
     * session.
     */
    private static final HSQLUserDAO SC = new HSQLUserDAO();

    public static HSQLUserDAO getInstance() {
        return SC;
    }

    private HSQLUserDAO() {
    }

    @Override
    public void save(User object) throws Exception {
        this.createSession().save(object);
    }

    @Override
    public void transfer(User object) throws Exception {
        // Unlike save, this goes through a session created with DatabaseAction.TRANSFER.
        this.createSession(DatabaseAction.TRANSFER).transfer(object);
    }

    @Override
    public boolean delete(User object) throws Exception {
        // A null user reports false just as a negative id does in deleteByID, so nothing is thrown
        // for either.
        if (object == null) {
            return false;
        }
        return deleteByID(object.getId());
    }

    @Override
    public boolean deleteByID(long id) throws Exception {
        if (id < 0) {
            return false;
        }
        DataAccessObjectSession session = null;
        // The delete runs in its own transaction. If createSession itself throws, session is still
        // null when the catch and finally blocks run.
        try {
            session = this.createSession();
            session.beginTransaction();
            boolean success = session.deleteByPrimaryKey(User.class, id);
            session.commit();
            return success;
        } catch (Exception e) {
            this.rollbackSession(session);
            throw e;
        } finally {
            this.closeSession(session);
        }
    }

    @Override
    public User findByID(long id) throws Exception {
        return (User) this.createSession().load(User.class, id);
    }

    @Override
    public List findAll() throws Exception {
        return this.createSession().list(User.class);
    }

    @Override
    public List findAllSortByUserName() throws Exception {
        // One sort key on username, with the flag passed as true; the ordering itself is applied
        // by the session's list call.
        SortInfo sortInfo = new SortInfo();
        sortInfo.addSortInfo(FIELD_USERNAME, true);
        return this.createSession().list(User.class, sortInfo);
    }

    @Override
    public boolean update(long id, String realName, String mobile, String email) throws Exception {
        // Exactly these three columns go into the update map, and a null argument is put in as is
        // rather than skipped.
        Map map = new HashMap();
        map.put(FIELD_MOBILE, mobile);
        map.put(FIELD_EMAIL, email);
        map.put(FIELD_REALNAME, realName);
        return this.createSession().update(User.class, id, map);
    }

    @Override
    public boolean update(long id, String userName, String pass, String realName, String mobile, String email) throws Exception {
        // A negative id returns false before any session is opened.
        if (id < 0) {
            return false;
        }
        Map map = new HashMap();
        map.put(FIELD_USERNAME, userName);
        // A blank password leaves the stored one untouched. For example, update(5, "ann", "", ...)
        // writes username, realname, mobile and email but not password.
        if (StringUtils.isNotBlank(pass)) {
            map.put(FIELD_PASSWORD, pass);
        }
        map.put(FIELD_REALNAME, realName);
        map.put(FIELD_MOBILE, mobile);
        map.put(FIELD_EMAIL, email);

        return this.createSession().update(User.class, id, map);
    }

    @Override
    public boolean updatePassword(long id, String pass) throws Exception {
        if (id < 0) {
            return false;
        }
        // Unlike the six-argument update, the password is written here even when blank or null.
        Map map = new HashMap();
        map.put(FIELD_PASSWORD, pass);
        return this.createSession().update(User.class, id, map);
    }

    /**
     * 找到以userName为用户名的用户
     *
     * @param userName
     * @return
     */
    @Override
    public User findByUserName(String userName) throws Exception {
        // When several rows share the name, the first one in the list is returned; no match gives
        // null.
        List list = this.createSession().listByFieldValue(User.class, FIELD_USERNAME, userName);
        if (list.isEmpty()) {
            return null;
        } else {
            return (User) list.get(0);
        }
    }

    /**
     * 根据用户名密码找到对应的用户
     *
     * @param userName 用户名
     * @param password 密码
     * @return 用户
     */
    @Override
    public User findByUserNameAndPassWord(String userName, String password) throws Exception {
        // The query filters on username only. The password is checked afterwards by the configured
        // PasswordValidator against the stored value, so the comparison rule lives in the
        // validator, not in the query.
        Map map = new HashMap();
        map.put(FIELD_USERNAME, userName);
        List list = this.createSession().listByFieldValues(User.class, map);
        if (list.isEmpty()) {
            return null;
        }

        User u = (User) list.get(0);
        PasswordValidator pv = FSConfig.getProviderInstance().getControl().getPv();
        String username = userName;
        // When the validator says to ignore the username, an empty string is passed as its third
        // argument instead of the name.
        if (pv.shouldIgnoreUsername()) {
            username = "";
        }
        // A wrong password returns null, the same as an unknown user, so callers cannot tell the
        // two cases apart.
        if (pv.validatePassword(u.getPassword(), password, username)) {
            return u;
        } else {
            return null;
        }
    }

    /**
     * 根据手机号查找到相应的用户
     *
     * @param mobile 手机号
     * @return 用户
     */
    @Override
    public User findByMobile(String mobile) throws Exception {
        // Takes the first matching row when a mobile number is shared; findUsersByMobile returns
        // them all.
        List list = this.createSession().listByFieldValue(User.class, FIELD_MOBILE, mobile);
        if (list.isEmpty()) {
            return null;
        } else {
            return (User) list.get(0);
        }
    }

    /**
     * 根据mobile查找到相应的所有用户
     *
     * @param mobile 手机号
     * @return 用户
     */
    @Override
    public User[] findUsersByMobile(String mobile) throws Exception {
        List list = this.createSession().listByFieldValue(User.class, FIELD_MOBILE, mobile);
        // Returns every match, or an empty array when there is none.
        return (User[]) list.toArray(new User[list.size()]);
    }

    /**
     * 根据email查找到相应的所有用户
     *
     * @param email 邮箱
     * @return 用户
     */
    @Override
    public User[] findUsersByEmail(String email) throws Exception {
        List list = this.createSession().listByFieldValue(User.class, FIELD_EMAIL, email);
        return (User[]) list.toArray(new User[list.size()]);
    }

    @Override
    public Set getSRoleSet(long userID) throws Exception {
        // Both relation reads go through getSet with the matching relation mapper.
        return getSet(userID, EntityDAOConstants.USER.RELATION_ROLE);
    }

    @Override
    public Set getJobSet(long userID) throws Exception {
        return getSet(userID, EntityDAOConstants.USER.RELATION_JOB);
    }

    @Override
    public Set getUserSet(long departmentID, long postID) throws Exception {
        // Negative ids give null rather than an empty set. A department or post id equal to the
        // "all" id from CompanyRoleControl drops that filter. For example, the all-department id
        // with post 7 puts only "Post"=7 in the map, so users holding post 7 in any department
        // match. With both ids set to "all", the map stays empty.
        if (departmentID < 0 || postID < 0) {
            return null;
        }
        Map map = new HashMap();
        if (departmentID != CompanyRoleControl.getInstance().getDepartmentAllID()) {
            map.put("Department", new Long(departmentID));
        }
        if (postID != CompanyRoleControl.getInstance().getPostAllID()) {
            map.put("Post", new Long(postID));
        }
        List list = this.createSession().getRelationByMap(User.class, EntityDAOConstants.USER.RELATION_JOB, map);
        Set set = new HashSet();
        // Each relation row contributes its User-side value, and the HashSet merges a user who
        // matches several rows.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            RelationObject object = (RelationObject) iterator.next();
            set.add(object.getValue(User.class));
        }
        return set;
    }

    /**
     * A negative id gives null. Otherwise the relation is read through a DAOHashSet keyed by the
     * boxed user id and returned through toSet.
     */
    private Set getSet(long id, RelationFCMapper fc_mapper) throws Exception {
        if (id < 0) {
            return null;
        }
        DAOHashSet dao_a_set = new DAOHashSet(this.createSession(), fc_mapper, User.class, new Long(id));
        return dao_a_set.toSet();
    }

    @Override
    public boolean addJob(long userID, RelationObject entry) throws Exception {
        // addJob, transferJob and removeJob differ only in the add/remove flag and the session
        // mode passed to addOrRemove.
        return addOrRemove(userID, EntityDAOConstants.USER.RELATION_JOB, entry, true, DatabaseAction.NORMAL);
    }

    @Override
    public boolean transferJob(long userID, RelationObject entry) throws Exception {
        return addOrRemove(userID, EntityDAOConstants.USER.RELATION_JOB, entry, true, DatabaseAction.TRANSFER);
    }

    @Override
    public boolean removeJob(long userID, RelationObject entry) throws Exception {
        return addOrRemove(userID, EntityDAOConstants.USER.RELATION_JOB, entry, false, DatabaseAction.NORMAL);
    }

    @Override
    public long removeJob(long userID) throws Exception {
        // Returns -1 for a negative id, for a user with no job relation, or for a failed removal.
        // Otherwise it returns the User-side value of the relation.
        if (userID < 0) {
            return -1;
        }
        DataAccessObjectSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            // The relation is read before removal so that its value can still be returned
            // afterwards.
            RelationObject relation = session.getRelation(User.class, EntityDAOConstants.USER.RELATION_JOB, userID);
            boolean success = false;
            if (relation != null) {
                success = session.removeRelation(User.class, EntityDAOConstants.USER.RELATION_JOB, userID);
            }
            session.commit();
            // relation is non-null whenever success is true, because success only changes inside
            // the null check.
            return (success ? (Long) relation.getValue(User.class) : -1);
        } catch (Exception e) {
            this.rollbackSession(session);
            throw e;
        } finally {
            this.closeSession(session);
        }
    }

    @Override
    public RelationObject updateJob(long userID, long departmentID, long postID) throws Exception {
        if (userID < 0) {
            return null;
        }
        DataAccessObjectSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            // With no existing job relation, nothing is updated and the method commits and returns
            // null. Otherwise it returns the relation object read before updateRelation ran.
            RelationObject relation = session.getRelation(User.class, EntityDAOConstants.USER.RELATION_JOB, userID);
            boolean success = false;
            if (relation != null) {
                Map map = new HashMap();
                map.put(User.class, new Long(departmentID));
                map.put(Post.class, new Long(postID));
                success = session.updateRelation(User.class, EntityDAOConstants.USER.RELATION_JOB, userID, map);
            }
            session.commit();
            return (success ? relation : null);
        } catch (Exception e) {
            this.rollbackSession(session);
            throw e;
        } finally {
            this.closeSession(session);
        }
    }

    @Override
    public boolean addSRole(long userID, CustomRole entry) throws Exception {
        // Same path as the job methods, but on the role relation mapper.
        return addOrRemove(userID, EntityDAOConstants.USER.RELATION_ROLE, entry, true, DatabaseAction.NORMAL);
    }

    @Override
    public boolean transferSRole(long userID, CustomRole entry) throws Exception {
        return addOrRemove(userID, EntityDAOConstants.USER.RELATION_ROLE, entry, true, DatabaseAction.TRANSFER);
    }

    @Override
    public boolean removeSRole(long userID, CustomRole entry) throws Exception {
        return addOrRemove(userID, EntityDAOConstants.USER.RELATION_ROLE, entry, false, DatabaseAction.NORMAL);
    }


    /**
     * This is the shared body of the job and role add/transfer/remove methods. mapper picks the
     * relation, isAdd picks add or remove, and daction sets the mode of the sessions created here.
     * A negative userID returns false without opening a session.
     */
    private boolean addOrRemove(long userID, RelationFCMapper mapper, Object roleOrJob, boolean isAdd, DatabaseAction daction) throws Exception {
        if (userID < 0) {
            return false;
        }
        DataAccessObjectSession session = null;
        try {
            session = this.createSession(daction);
            session.beginTransaction();

            //检查用户是否存在
            User enUser = (User) session.load(User.class, userID);
            // A missing user raises a RuntimeException, which the catch below rolls back and
            // rethrows.
            if (enUser == null) {
                throw new RuntimeException("The user don't exist!");
            }
            // The set is built on a second session, created with the same daction, separate from
            // the one holding the transaction.
            DAOHashSet dao_a_set = new DAOHashSet(this.createSession(daction), mapper, User.class, userID);
            boolean success;
            if (isAdd) {
                // The result is whatever DAOHashSet.add or remove reports for this entry.
                success = dao_a_set.add(roleOrJob);
            } else {
                success = dao_a_set.remove(roleOrJob);
            }

            session.commit();
            return success;
        } catch (Exception e) {
            this.rollbackSession(session);
            throw e;
        } finally {
            this.closeSession(session);
        }
    }

    @Override
    public void saveForgedUser(ForgedUser user) throws Exception {
        this.createSession().save(user);
    }

    @Override
    public void deleteForgedUser(long userId) throws Exception {
        // Deletes every ForgedUser row whose userid matches, not only the first.
        Map map = new HashMap(1);
        map.put(FIELD_USERID, new Long(userId));
        this.createSession().deleteByFields(ForgedUser.class, map);
    }

    @Override
    public void saveForgedUsers(long[] userId) throws Exception {
    }

    @Override
    public void deleteForgedUsers(long[] userId) throws Exception {
    }

    @Override
    public List<ForgedUser> findAllForgedUser() throws Exception {
        return this.createSession().list(ForgedUser.class);
    }

    @Override
    public Set<UserEntryPrivilege> getEntryPrivileges(long userId) throws Exception {
        // The query result is copied into a HashSet, so entries equal under the entity's equals
        // collapse into one. getDepAndCrolePrivileges and getModulePrivileges follow the same
        // path.
        List list = this.createSession().listByFieldValue(UserEntryPrivilege.class, FIELD_USERID, new Long(userId));
        return new HashSet(list);
    }

    @Override
    public Set<UserDepAndCRolePrivilege> getDepAndCrolePrivileges(long userId) throws Exception {
        List list = this.createSession().listByFieldValue(UserDepAndCRolePrivilege.class, FIELD_USERID, new Long(userId));
        return new HashSet(list);
    }

    @Override
    public Set<UserModulePrivilege> getModulePrivileges(long userId) throws Exception {
        List list = this.createSession().listByFieldValue(UserModulePrivilege.class, FIELD_USERID, new Long(userId));
        return new HashSet(list);
    }

    @Override
    public void updateEntryPrivileges(long userId, Set<EntryTypeAndID> entryToAdd, Set<EntryTypeAndID> entryToRemove) throws Exception {
        DataAccessObjectSession session = null;
        try {
            // The transaction wraps the session overload below, so any exception it raises rolls
            // back every removal and addition made so far.
            session = this.createSession();
            session.beginTransaction();

            updateEntryPrivileges(session, userId, entryToAdd, entryToRemove);

            session.commit();
        } catch (Exception e) {
            this.rollbackSession(session);
            throw e;
        } finally {
            this.closeSession(session);
        }

    }

    public void updateEntryPrivileges(DataAccessObjectSession session, long userId, Set<EntryTypeAndID> entryToAdd, Set<EntryTypeAndID> entryToRemove) throws Exception {
        // doCheck returns true when there is nothing to do: no session, both sets null, or both
        // sets empty. One null set with the other empty still continues, and the loops then do
        // nothing.
        if (doCheck(session, entryToAdd, entryToRemove)) {
            return;
        }
        // The user must exist as a ForgedUser row for the given userid before any privilege row is
        // touched.
        Object p = session.listByFieldValue(ForgedUser.class, FIELD_USERID, userId);
        if (p == null) {
            throw new DAOException("The User is not existed!");
        }
        // Removals run before additions, so an entry present in both sets ends up granted, using
        // the flags from the add set.
        if (entryToRemove != null) {
            for (Iterator iterator = entryToRemove.iterator(); iterator.hasNext(); ) {
                EntryTypeAndID eti = (EntryTypeAndID) iterator.next();
                // A row is deleted only when userid, type and entryid all match; the view, edit
                // and export flags play no part in the match.
                Map map = new HashMap(4);
                map.put(FIELD_USERID, userId);
                map.put("type", eti.getType());
                map.put("entryid", eti.getId());
                session.deleteByFields(UserEntryPrivilege.class, map);
            }
        }
        if (entryToAdd != null) {
            for (Iterator iterators = entryToAdd.iterator(); iterators.hasNext(); ) {
                EntryTypeAndID eti = (EntryTypeAndID) iterators.next();
                // The new row is built with id -1 and takes the view, authorized, edit and export
                // flags from the EntryTypeAndID.
                UserEntryPrivilege up = UserEntryPrivilege.getInstance(-1, userId,
                        eti.getType(),
                        eti.getId(),
                        eti.getView(), eti.getAuthorized(), eti.getEdit(), eti.getExport());
                // A duplicate row raises UniqueViolationException, which is swallowed. The loop
                // then moves on to the next entry and the wrapper's rollback is not reached.
                try {
                    session.save(up);
                } catch (UniqueViolationException ignore) {
                }
            }
        }
    }

    @Override
    public void updateDepAndCrolePrivilege(long userId, Set<String> privilegesToAdd, Set<String> privilegesToRemove) throws Exception {
        // These mirror doCheck's set conditions, so no session is opened when there is nothing to
        // change.
        if (privilegesToAdd == null && privilegesToRemove == null) {
            return;
        }
        if (privilegesToAdd != null && privilegesToAdd.isEmpty() && privilegesToRemove != null && privilegesToRemove.isEmpty()) {
            return;
        }
        DataAccessObjectSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();

            updateDepAndCrolePrivilege(session, userId, privilegesToAdd, privilegesToRemove);

            session.commit();
        } catch (Exception e) {
            this.rollbackSession(session);
            throw e;
        } finally {
            this.closeSession(session);
        }

    }

    public void updateDepAndCrolePrivilege(DataAccessObjectSession session, long userId, Set<String> privilegesToAdd, Set<String> privilegesToRemove) throws Exception {
        if (doCheck(session, privilegesToAdd, privilegesToRemove)) {
            return;
        }
        // The same ForgedUser existence check as the entry-privilege path; removal again runs
        // before addition.
        Object p = session.listByFieldValue(ForgedUser.class, FIELD_USERID, userId);
        if (p == null) {
            throw new DAOException("The User is not existed!");
        }
        removeDepAndCRolePrivilege(userId, privilegesToRemove, session);
        addDepAndCRolePrivilege(userId, privilegesToAdd, session);
    }

    /**
     * Each string encodes a type and an id. A leading "1" gives type 1 with the rest as the id. A
     * leading "2" gives type 2 with the rest as an id that may be negative. A leading "-" gives
     * type 0 with the negated number. For example, "17" becomes type 1, id 7, and "-4" becomes
     * type 0, id -4. A string matching none of these puts no type in the map and keeps id 0.
     */
    private void removeDepAndCRolePrivilege(long userId, Set<String> privilegesToRemove, DataAccessObjectSession session) {
        if (privilegesToRemove != null) {
            for (String ubp : privilegesToRemove) {
                Map map = new HashMap(4);
                long deporcroleid = 0;
                if (ubp.startsWith("1")) {
                    map.put("type", 1L);
                    deporcroleid = new Long(ubp.substring(1));
                } else if (ubp.startsWith("2")) {
                    map.put("type", 2L);
                    if (ubp.substring(1).startsWith("-")) {
                        // For "2-5", substring(2) is "5", so the id becomes 0 - 5 = -5. A
                        // non-numeric remainder throws NumberFormatException, which aborts the
                        // whole update.
                        deporcroleid = 0 - new Long(ubp.substring(2));
                    } else {
                        deporcroleid = new Long(ubp.substring(1));
                    }
                } else if (ubp.startsWith("-")) {
                    map.put("type", 0L);
                    deporcroleid = 0 - new Long(ubp.substring(1));
                }
                map.put(FIELD_USERID, userId);
                map.put("deporcroleid", deporcroleid);
                session.deleteByFields(UserDepAndCRolePrivilege.class, map);
            }
        }
    }

    /**
     * The prefixes match the ones used for removal, except the last branch. There, any string
     * without a "1" or "2" prefix is parsed whole as the id, so "-3" gives id -3, and the type
     * keeps the 0 that getInstance set, as removal expects.
     */
    private void addDepAndCRolePrivilege(long userId, Set<String> privilegesToAdd, DataAccessObjectSession session) throws InstantiationException, IllegalAccessException {
        if (privilegesToAdd != null) {
            for (String ubp : privilegesToAdd) {
                // Each row starts with type 0 and id -1; the prefix checks below then overwrite
                // the type and set the real id.
                UserDepAndCRolePrivilege up = UserDepAndCRolePrivilege.getInstance(-1, userId, 0, -1);
                long deporcroleid = 0;
                // The "1" and "2" prefixes are tested before the whole string is parsed, so "17"
                // is type 1, id 7, not type 0, id 17.
                if (ubp.startsWith("1")) {
                    up.setType(1);
                    deporcroleid = Long.parseLong(ubp.substring(1));
                } else if (ubp.startsWith("2")) {
                    up.setType(2);
                    if (ubp.substring(1).startsWith("-")) {
                        deporcroleid = 0 - new Long(ubp.substring(2));
                    } else {
                        deporcroleid = new Long(ubp.substring(1));
                    }
                } else {
                    // Long.parseLong throws NumberFormatException on a non-numeric string, which
                    // stops the loop and propagates to the caller.
                    deporcroleid = Long.parseLong(ubp);
                }
                up.setDeporcroleid(deporcroleid);
                // As with entry privileges, a duplicate on save is ignored and the next string is
                // processed.
                try {
                    session.save(up);
                } catch (UniqueViolationException ignore) {
                }
            }
        }
    }

    @Override
    public void updateModulePrivileges(long userId, Set<UserModulePrivilege> privilegesToAdd, Set<UserModulePrivilege> privilegesToRemove) throws Exception {
        DataAccessObjectSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();

            updateModulePrivileges(session, userId, privilegesToAdd, privilegesToRemove);

            session.commit();
        } catch (Exception e) {
            this.rollbackSession(session);
            throw e;
        } finally {
            this.closeSession(session);
        }
    }

    public void updateModulePrivileges(DataAccessObjectSession session,
                                       long userId, Set<UserModulePrivilege> privilegesToAdd, Set<UserModulePrivilege> privilegesToRemove) throws Exception {
        if (doCheck(session, privilegesToAdd, privilegesToRemove)) {
            return;
        }
        // Same existence check as the other privilege paths; removal again precedes addition.
        Object p = session.listByFieldValue(ForgedUser.class, FIELD_USERID, userId);
        if (p == null) {
            throw new DAOException("The User is not existed!");
        }
        if (privilegesToRemove != null) {
            for (Iterator iterator = privilegesToRemove.iterator(); iterator.hasNext(); ) {
                UserModulePrivilege ump = (UserModulePrivilege) iterator.next();
                // A row is deleted only when moduleid, view and authorized all match. A row for
                // the same module with different flags is kept.
                Map map = new HashMap(4);
                map.put(FIELD_USERID, userId);
                map.put("moduleid", ump.getModuleid());
                map.put("view", ump.getView());
                map.put("authorized", ump.getAuthorized());
                session.deleteByFields(UserModulePrivilege.class, map);
            }
        }
        if (privilegesToAdd != null) {
            for (Iterator iterators = privilegesToAdd.iterator(); iterators.hasNext(); ) {
                UserModulePrivilege ump = (UserModulePrivilege) iterators.next();
                // A fresh row is built from the caller's object, with id -1 and this method's
                // userId, so any user id set on the passed object is not used.
                UserModulePrivilege up = UserModulePrivilege.getInstance(-1, userId,
                        ump.getModuleid(),
                        ump.getView(), ump.getAuthorized());
                try {
                    session.save(up);
                } catch (UniqueViolationException ignore) {
                }
            }
        }
    }

    /**
     * A return of true means "skip". Cases: null session, then true; both sets null, then true;
     * both empty, then true. Otherwise, for example toAdd null with toRemove {x}, it returns
     * false.
     */
    private boolean doCheck(DataAccessObjectSession session, Set toAdd, Set toRemove) {
        if (session == null) {
            return true;
        }
        if (toAdd == null && toRemove == null) {
            return true;
        }
        if (toAdd != null && toAdd.isEmpty() && toRemove != null && toRemove.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public List findAllIds() throws Exception {

        // Returns only the "id" column of every User row, not whole entities.
        List list = this.createSession().listFieldValue(User.class, "id");

        return list;
    }

    @Override
    public List findAllForgedIds() throws Exception {

        // Returns the "userid" column of every ForgedUser row, which is the user id those rows
        // point to.
        List list = this.createSession().listFieldValue(ForgedUser.class, "userid");

        return list;
    }
}
