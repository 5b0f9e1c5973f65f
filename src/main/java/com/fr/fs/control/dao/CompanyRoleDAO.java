package com.fr.fs.control.dao;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import java.util.List;

/**
 * Keeps the company roles (a post in a department) and their privileges.
 */
public interface CompanyRoleDAO extends RoleDAO {

    /**
     * CompanyRoleControl reads the role's id after save and treats a negative id as not stored.
     */
    void save(CompanyRole companyRole) throws Exception;

    void transfer(CompanyRole companyRole) throws Exception;

    boolean delete(CompanyRole companyRole) throws Exception;

    /**
     * CompanyRoleControl drops the role from its cache only when this returns true.
     */
    boolean deleteByID(long id) throws Exception;

    boolean update(long companyRoleID, Department department, Post post) throws Exception;

    boolean update(long companyRoleID, Department department, Post post, String description) throws Exception;

    CompanyRole findByID(long id) throws Exception;

    List<CompanyRole> findAll() throws Exception;

    List<CompanyRole> findByPost(Post post) throws Exception;

    List<CompanyRole> findByDepartment(Long departmentID) throws Exception;

    /**
     * The departments are given as an array of ids, matched together with one post id.
     */
    List<CompanyRole> findByPostAndDepartment(Long postID, Long[] departmentIDs) throws Exception;

    void sortByEntryID(int type, long[] entryID, DataAccessObjectSession session) throws Exception;
}
