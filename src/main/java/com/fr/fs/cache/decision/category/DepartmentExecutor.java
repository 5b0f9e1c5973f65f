package com.fr.fs.cache.decision.category;

import com.fr.fs.base.entity.Department;
import com.fr.fs.cache.DepartmentTreeNode;
import com.fr.fs.cache.decision.executor.CacheExecutor;

/**
 * The cache of the department tree.
 */
public interface DepartmentExecutor extends CacheExecutor {

    void cache(Department department);

    void cacheNewName(long oldID, String name);

    DepartmentTreeNode getRootNode();

    Department getDepartment(long dpid);

    /**
     * This returns boxed Long ids in an array.
     */
    Long[] getDpidsByPid(long pid);

    Department getDepartmentByNameAndPid(String name, long pid);

    String getShowDepartmentName(long departmentID, String departmentName);

    Long[] getDepartmentPath(long child);

    /**
     * This reports its result as a boolean and may also throw.
     */
    boolean removeCache(long dpID) throws Exception;

    Department findDepartmentByNameAndParentName(String name, String parentName) throws Exception;

    Department findDepartmentByNameAndPID(String name) throws Exception;
}
