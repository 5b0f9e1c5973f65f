/*
 * Saves, transfers, loads, updates and deletes Department records through sessions obtained from
 * the PlatformDataAccessObject base, and is reached through a single instance created on the first
 * request. Each method opens its own session. Only deleteByID wraps its work in an explicit
 * transaction with commit, rollback and close. findDepartmentByName and
 * findDepartmentByNameAndParentName scan the whole list from findAll in memory, while
 * findByNameAndPid asks the session to filter by field values.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.dao.PlatformDataAccessObject;
import com.fr.general.ComparatorUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HSQLDepartmentDAO extends PlatformDataAccessObject implements
                                                               DepartmentDAO {
    /**
     * Shared instance, created on the first getInstance call rather than when the class loads; the
     * private constructor keeps other code from creating more.
     */
    private static HSQLDepartmentDAO SC;

    public static HSQLDepartmentDAO getInstance() {
        if (SC == null) {
            SC = new HSQLDepartmentDAO();
        }
        return SC;
    }

    private HSQLDepartmentDAO() {
    }

    public void save(Department department) throws Exception {
        this.createSession().save(department);
    }

    /**
     * Opens the session with the TRANSFER action instead of the default one and hands the
     * department to its transfer call rather than save.
     */
    public void transfer(Department department) throws Exception {
        this.createSession(DatabaseAction.TRANSFER).transfer(department);
    }

    /**
     * A null department gives false; otherwise both the work and the result come from deleteByID
     * with the department's id.
     */
    public boolean delete(Department department) throws Exception {
        if (department == null) {
            return false;
        }
        return this.deleteByID(department.getId());
    }

    public boolean deleteByID(long id) throws Exception {
        // Negative ids return false without opening a session; zero is passed through to the
        // delete.
        if (id < 0) {
            return false;
        }
        DataAccessObjectSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            boolean result = session.deleteByPrimaryKey(Department.class, id);
            session.commit();
            return result;
        } catch (Exception e) {
            // Rolls back, then rethrows so the caller sees the original exception; the finally
            // block closes the session on both the success and failure paths.
            this.rollbackSession(session);
            throw e;
        } finally {
            this.closeSession(session);
        }
    }

    public Department findByID(long id) throws Exception {
        return (Department) this.createSession().load(Department.class, id);
    }

    public List findAll() throws Exception {
        return this.createSession().list(Department.class);
    }

    public boolean updateDepartmentName(long departmentID, String name)
            throws Exception {
        if (departmentID < 0) {
            return false;
        }
        // The change map carries only the name field and is applied to the row whose primary key
        // is departmentID.
        Map oneToUpdate = new HashMap();
        oneToUpdate.put("name", name);
        return this.createSession().update(Department.class, departmentID,
                oneToUpdate);
    }

    public boolean updateDepartment(Department department) throws Exception {
        if (department == null) {
            return false;
        }
        // Returns false before any update when no stored department has this id; findByID opens a
        // separate session for this check.
        if (this.findByID(department.getId()) == null) {
            return false;
        }
        // One entry, the id field set to the department's own id, passed together with the
        // department to updateByFields.
        java.util.Map filedsValue = new HashMap(1);
        filedsValue.put("id", department
                .getId());
        return this.createSession().updateByFields(department, filedsValue);
    }

    public Department findByNameAndPid(String name, long pid) throws Exception {
        java.util.Map filedsValue = new HashMap();
        filedsValue.put("name", name);
        filedsValue.put("pid", pid);
        List list = this.createSession().listByFieldValues(Department.class,
                filedsValue);
        // When several departments share the name and parent id, the first in the returned list
        // wins; an empty list gives null.
        if (!list.isEmpty()) {
            return (Department) list.get(0);
        }
        return null;
    }

    public java.util.Iterator getUserAndPostIterator(long id, boolean byName)
            throws Exception {
        // A negative id gives null rather than an empty iterator, so callers must check for it.
        if (id < 0) {
            return null;
        }

        // Wraps this department's id, boxed as Long, in a DAOHashSet over the user-post relation
        // mapper and returns its iterator, with byName passed through.
        return new DAOHashSet(this.createSession(),
                EntityDAOConstants.DEPARTMENT.USER_POST_RELATION_MAPPER,
                Department.class, new Long(id)).iterator(byName);
    }

    public Department findDepartmentByName(String name) throws Exception {
        if (name == null) {
            return null;
        }
        List departments = this.findAll();
        if (departments == null) {
            return null;
        }
        Iterator iter = departments.iterator();
        while (iter.hasNext()) {
            Department department = (Department) iter.next();
            // the given name is matched against the department name followed by its parent id
            if (ComparatorUtils.equals(name, department.getName()
                    + department.getPid())) {
                return department;
            }
        }
        return null;
    }

    public Department findDepartmentByNameAndParentName(String name,
                                                        String parentName)
            throws Exception {
        // Both the name and the parent name must match through ComparatorUtils.equals; the first
        // match in findAll order is returned, or null when none matches.
        List departments = this.findAll();
        if (departments == null) {
            return null;
        }
        Iterator iter = departments.iterator();
        while (iter.hasNext()) {
            Department department = (Department) iter.next();
            if (ComparatorUtils.equals(name, department.getName())
                    && ComparatorUtils.equals(parentName, department
                    .getParentName())) {
                return department;
            }
        }
        return null;
    }
}
