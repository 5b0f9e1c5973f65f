package com.fr.fs.control.dao;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserEntryPrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import java.util.List;
import java.util.Set;

/**
 * Keeps the platform's users, their jobs (department and post), custom roles and own privileges.
 */
public interface UserDAO {

    void save(User user) throws Exception;

    void transfer(User user) throws Exception;

    boolean delete(User user) throws Exception;

    boolean deleteByID(long id) throws Exception;

    /**
     * The result is an entity found by its id.
     */
    User findByID(long id) throws Exception;

    List findAll() throws Exception;

    List findAllSortByUserName() throws Exception;

    /**
     * Takes no user name or password; the overload below takes both as well.
     */
    boolean update(long id, String realName, String mobile, String email) throws Exception;

    boolean update(long id, String userName, String password, String realName, String mobile, String email) throws Exception;

    boolean updatePassword(long id, String password) throws Exception;

    User findByUserName(String userName) throws Exception;

    /**
     * Looks a user up by name and password together.
     */
    User findByUserNameAndPassWord(String userName, String password) throws Exception;

    /**
     * Gives a single user, where the array forms below can give several users for one mobile
     * number or email.
     */
    User findByMobile(String mobile) throws Exception;

    User[] findUsersByMobile(String mobile) throws Exception;

    User[] findUsersByEmail(String email) throws Exception;

    /**
     * Raw sets and lists here leave the element type to the implementation.
     */
    Set getSRoleSet(long userID) throws Exception;

    Set getJobSet(long userID) throws Exception;

    Set getUserSet(long departmentID, long postID) throws Exception;

    boolean addJob(long userID, RelationObject job) throws Exception;

    boolean transferJob(long userID, RelationObject job) throws Exception;

    boolean removeJob(long userID, RelationObject job) throws Exception;

    /**
     * Unlike the overload above, this one takes only the user and returns a long rather than a
     * boolean.
     */
    long removeJob(long userID) throws Exception;

    /**
     * Returns the job as a relation object rather than a boolean.
     */
    RelationObject updateJob(long userID, long departmentID, long postID) throws Exception;

    boolean addSRole(long userID, CustomRole role) throws Exception;

    boolean transferSRole(long userID, CustomRole role) throws Exception;

    boolean removeSRole(long userID, CustomRole role) throws Exception;

    void saveForgedUser(ForgedUser user) throws Exception;

    void deleteForgedUser(long userId) throws Exception;

    /**
     * The batch forms take plain user ids rather than ForgedUser objects.
     */
    void saveForgedUsers(long[] userIds) throws Exception;

    void deleteForgedUsers(long[] userIds) throws Exception;

    List<ForgedUser> findAllForgedUser() throws Exception;

    Set<UserEntryPrivilege> getEntryPrivileges(long userId) throws Exception;

    Set<UserDepAndCRolePrivilege> getDepAndCrolePrivileges(long userId) throws Exception;

    Set<UserModulePrivilege> getModulePrivileges(long userId) throws Exception;

    /**
     * The user's privilege updates take sets of changes, where RoleDAO takes lists.
     */
    void updateEntryPrivileges(long userId, Set<EntryTypeAndID> entryToAdd, Set<EntryTypeAndID> entryToRemove) throws Exception;

    void updateDepAndCrolePrivilege(long userId, Set<String> privilegesToAdd, Set<String> privilegesToRemove) throws Exception;

    void updateModulePrivileges(long userId, Set<UserModulePrivilege> privilegesToAdd, Set<UserModulePrivilege> privilegesToRemove) throws Exception;

    List findAllIds() throws Exception;

    List findAllForgedIds() throws Exception;
}
