package com.fr.fs.control.dao;

import com.fr.fs.base.entity.Department;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the departments of the company tree and the users and posts in them.
 */
public interface DepartmentDAO {

    void save(Department department) throws Exception;

    void transfer(Department department) throws Exception;

    boolean delete(Department department) throws Exception;

    boolean deleteByID(long id) throws Exception;

    Department findByID(long id) throws Exception;

    List findAll() throws Exception;

    boolean updateDepartmentName(long departmentID, String name) throws Exception;

    boolean updateDepartment(Department department) throws Exception;

    /**
     * The department is looked up by its name together with its parent's id. findDepartmentByName
     * takes the name alone.
     */
    Department findByNameAndPid(String name, long pid) throws Exception;

    Iterator getUserAndPostIterator(long id, boolean byName) throws Exception;

    Department findDepartmentByName(String name) throws Exception;

    /**
     * Like findDepartmentByName, but the parent is given by name.
     */
    Department findDepartmentByNameAndParentName(String name, String parentName) throws Exception;
}
