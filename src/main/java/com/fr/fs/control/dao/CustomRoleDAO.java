package com.fr.fs.control.dao;

import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;
import java.util.List;
import java.util.Set;

/**
 * Keeps the custom roles, their users and their privileges.
 */
public interface CustomRoleDAO extends RoleDAO {

    /**
     * CustomRoleControl reads the role's id after save and reports a negative id as a failure.
     */
    void save(CustomRole role) throws Exception;

    boolean update(CustomRole role) throws Exception;

    boolean resetSortIndex() throws Exception;

    void transfer(CustomRole role) throws Exception;

    boolean delete(CustomRole role) throws Exception;

    /**
     * A true result makes CustomRoleControl drop the role from its cache and rebuild the user
     * cache.
     */
    boolean deleteByID(long id) throws Exception;

    CustomRole findByID(long id) throws Exception;

    boolean updateRoleName(long id, String name) throws Exception;

    List findAll() throws Exception;

    /**
     * CustomRoleControl refuses a new role when this finds one of the same name.
     */
    CustomRole findByRoleName(String roleName) throws Exception;

    /**
     * CustomRoleControl reads the elements as relation objects and, with isObj false, takes user
     * ids from them.
     */
    Set getUserSet(long customRoleID, boolean isObj) throws Exception;

    void addUsers(long customRoleID, Set<User> users) throws Exception;

    void transferUsers(long customRoleID, Set<User> users) throws Exception;

    void removeUsers(long customRoleID, Set<User> users) throws Exception;

    boolean isUserInRole(long userID, long customRoleID);
}
