/*
 * Serves departments by forwarding to the shared TableDataSyncDB singleton. save goes through
 * updateDepartment, so storing and changing a department share one path. transfer, delete by
 * object and updateDepartmentName always throw UnsupportedOperationException, which leaves
 * deleteByID as the only way to remove a department here.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.base.entity.Department;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.DepartmentDAO;

import java.util.Iterator;
import java.util.List;

public class TableDataDepartmentDAO implements DepartmentDAO{
	/**
	 * Holds the instance handed out by getInstance; it stays null until the first call.
	 */
	private static TableDataDepartmentDAO instance;
	
	public static TableDataDepartmentDAO getInstance(){
		if(instance == null) instance = new TableDataDepartmentDAO();
		
		return instance;
	}
	
	/**
	 * Has no insert step of its own: it calls updateDepartment and drops the boolean that call
	 * returns.
	 */
	public void save(Department department) throws Exception {
		updateDepartment(department);
	}

	public void transfer(Department fromDepartment) throws Exception {
            throw new UnsupportedOperationException();
	}

	/**
	 * Always throws, so callers must remove departments through deleteByID.
	 */
	public boolean delete(Department department) throws Exception {
	    throw new UnsupportedOperationException();
	}

	public boolean deleteByID(long id) throws Exception {
		return TableDataSyncDB.getInstance().deleteDepartment(id);
	}

	public boolean updateDepartmentName(long id, String name) throws Exception {
	    throw new UnsupportedOperationException();
	}

    public boolean updateDepartment(Department department) throws Exception {
        return TableDataSyncDB.getInstance().updateDepartment(department);
    }

	/**
	 * Finds a child department by its name under the parent with the given ID.
	 */
	public Department findByNameAndPid(String childName, long parentID)
			throws Exception {
		return TableDataSyncDB.getInstance().findDepartmentByDPNameAndPid(childName, parentID);
	}

	/**
	 * needRecursive is passed through unchanged, and the iterator comes back raw.
	 */
	public Iterator getUserAndPostIterator(long departmentID, boolean needRecursive) throws Exception {
		return TableDataSyncDB.getInstance().findUserAndPostIterator(departmentID, needRecursive);
	}
	
	public Department findDepartmentByName(String name){
		return TableDataSyncDB.getInstance().findDepartmentByName(name);
	}
	
	public Department findByID(long id) throws Exception{
		return TableDataSyncDB.getInstance().findDepartmentByID(id);
	}

	public List findAll() throws Exception {
		return TableDataSyncDB.getInstance().findAllDepartment();
	}

	 /**
	  * Identifies the parent by its name rather than its ID, unlike findByNameAndPid.
	  */
	 public Department findDepartmentByNameAndParentName(String childName, String parentName) throws Exception {
		 return TableDataSyncDB.getInstance().findDepartmentByNameAndParentName(childName, parentName);
	 }
	 
}
