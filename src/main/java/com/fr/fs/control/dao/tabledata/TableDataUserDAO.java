/*
 * Implements the user data-access interface over the shared TableDataSyncDB store. Most methods
 * pass their arguments straight through to one store call. Some resolve a user id to its username
 * first, because custom roles are held by username. Login matching is done through the configured
 * PasswordValidator. Jobs come back as RelationObject pairs of Department and Post. Several
 * mutating operations throw UnsupportedOperationException instead of changing anything.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.data.dao.ClassArrayKey;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserEntryPrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.Job;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.UserDAO;
import com.fr.fs.web.FSConstants;
import com.fr.privilege.providers.dao.PasswordValidator;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TableDataUserDAO implements UserDAO {

    /**
     * The single instance, created on the first getInstance call and returned on every later one.
     */
    private static TableDataUserDAO tableDataUserDAO = null;

    public static TableDataUserDAO getInstance() {
        if (tableDataUserDAO == null) {
            tableDataUserDAO = new TableDataUserDAO();
        }
        return tableDataUserDAO;
    }

    @Override
    public void save(User user) throws Exception {
        TableDataSyncDB.getInstance().addUser(user);
    }

    @Override
    public void saveForgedUsers(long[] ids) throws Exception {
        //TODO 方法未实现
    }

    @Override
    public void transfer(User user) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean delete(User user) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports true whatever deleteUser does; a failure can reach the caller only as an exception.
     */
    @Override
    public boolean deleteByID(long id) throws Exception {
        TableDataSyncDB.getInstance().deleteUser(id);
        return true;
    }

    @Override
    public void deleteForgedUsers(long[] ids) throws Exception {
        //TODO 方法未实现
    }

    @Override
    public User findByID(long id) throws Exception {
        return TableDataSyncDB.getInstance().findUserByUserId(id);
    }

    @Override
    public List findAll() throws Exception {
        return TableDataSyncDB.getInstance().findAllUser();
    }

    /**
     * Sorts the list returned by findAll in place rather than a copy. Usernames are compared with
     * String.compareTo, which is case-sensitive by character code, so "Bob" sorts before "alice"
     * because 'B' (66) is less than 'a' (97).
     */
    @Override
    public List findAllSortByUserName() throws Exception {
        List userlist = findAll();
        //按照字符串排序
        Collections.sort(userlist, new Comparator() {
            @Override
            public int compare(Object u1, Object u2) {
                if ((u1 instanceof User) && (u2 instanceof User)) {
                    return (((User) u1).getUsername()).compareTo(((User) u2).getUsername());
                }

                // Any pair in which either element is not a User puts the first argument first.
                return -1;
            }
        });
        return userlist;
    }

    @Override
    public boolean update(long id, String username, String realname, String password) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean update(long id, String username, String realname, String password, String mobile, String email) throws Exception {
        return TableDataSyncDB.getInstance().updateTableDataUser(id, username, realname, password, mobile, email);
    }

    @Override
    public boolean updatePassword(long id, String password) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public User findByUserName(String username) throws Exception {
        return TableDataSyncDB.getInstance().findUserByUserName(username);
    }

    /**
     * Looks the user up by name, then gives the validator the stored password, the supplied
     * password and the name. Returns the user only when the validator accepts the pair. An unknown
     * name and a wrong password both yield null, so callers cannot tell the two apart.
     */
    @Override
    public User findByUserNameAndPassWord(String username, String password) throws Exception {
        User user = findByUserName(username);
        if (user != null) {
            PasswordValidator pv = FSConfig.getProviderInstance().getControl().getPv();
            String userName0 = username;
            if (pv.shouldIgnoreUsername()) {
                //如果authenticator中不包含{{username}},那么忽略用户名，直接传空
                userName0 = "";
            }
            //调用用户的密码校验器，进行登入账号跟密码匹配
            if (pv.validatePassword(user.getPassword(), password, userName0)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public User findByMobile(String mobile) throws Exception {
        return TableDataSyncDB.getInstance().findUserByMobile(mobile);
    }

    @Override
    public User[] findUsersByMobile(String mobile) throws Exception {
        return TableDataSyncDB.getInstance().findUsersByMobile(mobile);
    }

    @Override
    public User[] findUsersByEmail(String email) throws Exception {
        return TableDataSyncDB.getInstance().findUsersByEmail(email);
    }

    /**
     * The store keys custom roles by username, so the id is first resolved to a user. An unknown
     * id yields null rather than an empty set.
     */
    @Override
    public Set getSRoleSet(long id) throws Exception {
        User user = findByID(id);
        if (user == null) {
            return null;
        }
        return TableDataSyncDB.getInstance().findSRoleByUserName(user.getUsername());
    }

    /**
     * Builds one Department/Post pair per Job held for the user. A null iterator from the store
     * yields an empty set, not null.
     */
    @Override
    public Set getJobSet(long id) throws Exception {
        Set jobSet = new HashSet();
        Iterator it = TableDataSyncDB.getInstance().findJobsByUserId(id);
        if (it == null) {
            return jobSet;
        }

        while (it.hasNext()) {
            Job tempJob = (Job) it.next();

            Department dp = (Department)TableDataSyncDB.getInstance().findDepartmentByID(tempJob.getDepartmentID());
            Post post = (Post)TableDataSyncDB.getInstance().findPostById(tempJob.getPostID());
            // The values are given in the same order as the class array, with the department first
            // and the post second. Each pair gets the id -1L.
            RelationObject job = RelationObject.getInstance(-1L, ClassArrayKey.getInstance(new Class[]{Department.class, Post.class}), new DAOBean[]{dp, post}, false);
            jobSet.add(job);
        }

        return jobSet;
    }

    /**
     * Resolves the department object and the post name. When either id belongs to the entry named
     * by DEPARTMENT_ALL_NAME (looked up under parent -2) or by POST_ALL_NAME, that argument is
     * replaced with null before the query.
     */
    @Override
    public Set getUserSet(long departmentID, long postID) throws Exception {
        Department department;
        String post;
        department = (Department) TableDataSyncDB.getInstance().findDepartmentByID(departmentID);
        post = (String) TableDataSyncDB.getInstance().findPostNameById(postID);
        // Both "all" lookups must find an entry, because getId is called directly on their results
        // and a missing entry throws NullPointerException.
        if (departmentID == ((Department) TableDataSyncDB.getInstance().findDepartmentByDPNameAndPid(FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME, -2)).getId()) {
            department = null;
        }
        if (postID == ((Post) TableDataSyncDB.getInstance().findPostByPostName(FSConstants.COMPANYROLE.POST_ALL_NAME)).getId()) {
            post = null;
        }

        return TableDataSyncDB.getInstance().findUserSetByDpAndPost(department, post);
    }

    /**
     * The job must hold Long ids under the Department.class and Post.class keys; any other value
     * type fails the cast with ClassCastException.
     */
    @Override
    public boolean addJob(long id, RelationObject job) throws Exception {
        return TableDataSyncDB.getInstance().addJob2User(id, (Long) job.getValue(Department.class), (Long) job.getValue(Post.class));
    }

    @Override
    public boolean transferJob(long id, RelationObject job) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Always reports true; only an exception from removeJobFromUser signals failure.
     */
    @Override
    public boolean removeJob(long id, RelationObject job) throws Exception {
        TableDataSyncDB.getInstance().removeJobFromUser(id, job);
        return true;
    }

    @Override
    public long removeJob(long id) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public RelationObject updateJob(long id, long departmentID, long postID) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Like removeSRole, resolves the id to a username for the store and returns false when no user
     * has that id.
     */
    @Override
    public boolean addSRole(long id, CustomRole sRole) throws Exception {
        User user = findByID(id);
        if (user != null) {
            return TableDataSyncDB.getInstance().addSRole(user.getUsername(), sRole);
        }
        return false;
    }

    @Override
    public boolean transferSRole(long id, CustomRole sRole) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeSRole(long id, CustomRole sRole) throws Exception {
        User user = findByID(id);
        if (user != null) {
            return TableDataSyncDB.getInstance().removeSRole(user.getUsername(), sRole);
        }
        return false;
    }

    @Override
    public void saveForgedUser(ForgedUser user) throws Exception {
        TableDataSyncDB.getInstance().addForgedUser(user);
    }

    @Override
    public void deleteForgedUser(long id) throws Exception {
        TableDataSyncDB.getInstance().deleteForgedUser(id);
    }

    @Override
    public List findAllIds() throws Exception {
        return TableDataSyncDB.getInstance().findAllUserIds();
    }

    @Override
    public List findAllForgedIds() throws Exception {
        return TableDataSyncDB.getInstance().findAllForgedUserIds();
    }

    @Override
    public List<ForgedUser> findAllForgedUser() throws Exception {
        return TableDataSyncDB.getInstance().findAllForgedUser();
    }

    /**
     * The privilege reads and updates pass the user id straight to the store without checking that
     * the user exists, unlike the role methods above.
     */
    @Override
    public Set<UserEntryPrivilege> getEntryPrivileges(long userId) throws Exception {
        return TableDataSyncDB.getInstance().findEntryPrivilegesByUserId(userId);
    }

    @Override
    public Set<UserDepAndCRolePrivilege> getDepAndCrolePrivileges(long userId) throws Exception {
        return TableDataSyncDB.getInstance().findDepAndCrolePrivilegesByUserId(userId);
    }

    @Override
    public Set<UserModulePrivilege> getModulePrivileges(long userId) throws Exception {
        return TableDataSyncDB.getInstance().findModulePrivilegesByUserId(userId);
    }

    /**
     * The grant and revoke sets are handed over unchanged; how overlaps between them are resolved
     * is left to the store.
     */
    @Override
    public void updateEntryPrivileges(long userId, Set<EntryTypeAndID> grants, Set<EntryTypeAndID> revokes) throws Exception {
        TableDataSyncDB.getInstance().updateUserEntryPrivileges(userId, grants, revokes);
    }

    @Override
    public void updateDepAndCrolePrivilege(long userId, Set<String> grants, Set<String> revokes) throws Exception {
        TableDataSyncDB.getInstance().updateUserRolePrivileges(userId, grants, revokes);
    }

    @Override
    public void updateModulePrivileges(long userId, Set<UserModulePrivilege> grants, Set<UserModulePrivilege> revokes) throws Exception {
        TableDataSyncDB.getInstance().updateUserModulePrivileges(userId, grants, revokes);
    }
}
