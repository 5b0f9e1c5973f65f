package com.fr.fs.cache.tabledata;

import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.Job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A user of the table-data back-end as TableDataSyncDB holds it: the user's fields, their jobs
 * (department and post ids) and their custom roles.
 */
public class TableDataUser {

    /**
     * There is no setter, so the id stays what the constructor gave.
     */
    private long id;
    private String userName;
    private String password;
    private String name;
    private String email;
    private String mobile;
    /**
     * The set keeps jobs in the order they were added and holds a job once. removeJob matches by a
     * new Job of the two ids, so the set relies on Job's equality.
     */
    private final Set<Job> jobs = new LinkedHashSet<Job>();
    private final List<CustomRole> sroles = new ArrayList<CustomRole>();

    public TableDataUser(long id, String userName, String password) {
        this.id = id;
        this.userName = userName;
        this.password = password;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the user as the platform's entity.
     */
    public User getUser() {
        // A new User on each call. Jobs and roles are not part of it, and setting fields on it
        // leaves this object as it is.
        User user = new User(userName, password, name);
        user.setId(id);
        user.setEmail(email);
        user.setMobile(mobile);
        return user;
    }

    /**
     * Adds the job of the post of that name in the department of that name under the parent; a
     * department or post that TableDataSyncDB doesn't know adds nothing.
     */
    public synchronized void addJob(String departmentName, String postName, long departmentPid) throws CloneNotSupportedException {
        // Both lookups run before the check. If either gives null, nothing is added, and a job
        // held already is not added twice.
        Department department = TableDataSyncDB.getInstance().findDepartmentByDPNameAndPid(departmentName, departmentPid);
        Post post = TableDataSyncDB.getInstance().findPostByPostName(postName);
        if (department != null && post != null) {
            jobs.add(new Job(department.getId(), post.getId()));
        }
    }

    public synchronized void removeJob(long departmentID, long postID) {
        jobs.remove(new Job(departmentID, postID));
    }

    /**
     * Returns an iterator over a copy of the user's jobs.
     */
    public synchronized Iterator<Job> getJobIterator() {
        // A copy, so callers may iterate while other threads add or remove jobs under the lock.
        return new ArrayList<Job>(jobs).iterator();
    }

    /**
     * Adds the custom role of that name; a role TableDataSyncDB doesn't know adds nothing.
     */
    public synchronized void addSrole(String roleName) throws CloneNotSupportedException {
        CustomRole role = TableDataSyncDB.getInstance().findSRoleBySRoleName(roleName);
        if (role == null) {
            return;
        }
        // Roles are matched by id, not by equality, so a role is held once per id.
        for (CustomRole held : sroles) {
            if (held.getId() == role.getId()) {
                return;
            }
        }
        sroles.add(role);
    }

    public synchronized void removeSrole(long roleID) {
        // Removes every role with the id, through the iterator so the list is not changed under
        // the loop.
        for (Iterator<CustomRole> it = sroles.iterator(); it.hasNext(); ) {
            if (it.next().getId() == roleID) {
                it.remove();
            }
        }
    }

    /**
     * Returns an iterator over a copy of the user's custom roles.
     */
    public synchronized Iterator<CustomRole> getSroleIterator() {
        return new ArrayList<CustomRole>(sroles).iterator();
    }
}
