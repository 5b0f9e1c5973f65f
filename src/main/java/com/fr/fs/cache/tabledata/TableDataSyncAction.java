package com.fr.fs.cache.tabledata;

import com.fr.base.TableData;
import com.fr.data.dao.ClassArrayKey;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.RelationObject;
import com.fr.file.DatasourceManager;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.Job;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.cache.decision.executor.CacheCreator;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the users of the table-data back-end from its data set, by the column indexes of its
 * settings (user name, password, real name, department, post, custom role, e-mail, mobile; -1
 * for a column not used), into TableDataSyncDB: new users are added and known ones updated, users
 * no longer in the data set removed; a row's department (top level), post, their company role and
 * the row's custom role are created when new, and the user joined to them; jobs and data-set roles
 * (ids from -1000 down) that the data set no longer gives a user are taken away. The platform's
 * caches are then built again.
 */
public class TableDataSyncAction implements TableDataSyncThread.Action {

    /**
     * The parent id of top-level departments.
     */
    private static final long TOP_DEPARTMENT_PID = -1L;

    @Override
    public void work() {
        TableDataDAOControl control = TableDataDAOControl.getInstance();
        TableData tableData = DatasourceManager.getProviderInstance().getTableData(control.getDsName());
        // With no data set or no user-name column, nothing is read. Without this return, every row
        // would be skipped and every stored user deleted as absent.
        if (tableData == null || control.getUserNameIndex() < 0) {
            return;
        }
        try {
            // Caches are emptied and refilled only after a full sync, so they see the synced
            // state. If sync throws, the rebuild is skipped and the error is only logged.
            sync(control, tableData.createDataModel(Calculator.createCalculator()));
            CacheCreator caches = DecisionCacheManager.getCacheExecutor();
            caches.clearCache();
            caches.buildCache();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private void sync(TableDataDAOControl control, DataModel model) throws Exception {
        TableDataSyncDBProvider db = TableDataSyncDB.getInstance();
        // Keyed by user name, for every name seen in the data set: the jobs and custom-role names
        // that its rows give. Having a key here is what keeps a user from being deleted below.
        Map<String, Set<Job>> jobs = new HashMap<String, Set<Job>>();
        Map<String, Set<String>> roles = new HashMap<String, Set<String>>();
        for (int row = 0; row < model.getRowCount(); row++) {
            String userName = text(model, row, control.getUserNameIndex());
            if (StringUtils.isEmpty(userName)) {
                continue;
            }
            // A user may appear on several rows, one job and one role per row; these sets gather
            // all of them.
            if (!jobs.containsKey(userName)) {
                jobs.put(userName, new HashSet<Job>());
                roles.put(userName, new HashSet<String>());
            }
            // Every row rewrites the user's fields, so for a name on several rows the values of
            // the last row win.
            User user = syncUser(db, userName, text(model, row, control.getPasswordIndex()), text(model, row, control.getNameIndex()),
                    text(model, row, control.getMobileIndex()), text(model, row, control.getEmailIndex()));
            Job job = syncJob(db, user, text(model, row, control.getDepartmentIndex()), text(model, row, control.getPostIndex()));
            if (job != null) {
                jobs.get(userName).add(job);
            }
            String roleName = text(model, row, control.getRoleIndex());
            if (StringUtils.isNotEmpty(roleName)) {
                syncRole(db, userName, roleName);
                roles.get(userName).add(roleName);
            }
        }
        // Read after the row loop, so users added above are already in the list and are kept.
        List<User> users = db.findAllUser();
        List<Object> dataSetRoles = db.findAllSRole();
        for (User user : users) {
            if (!jobs.containsKey(user.getUsername())) {
                db.deleteUser(user.getId());
                continue;
            }
            dropOldJobs(db, user, jobs.get(user.getUsername()));
            for (Object role : dataSetRoles) {
                CustomRole customRole = (CustomRole) role;
                // Only data-set roles (ids at or below SYNCROLEIDSTARTINGID) are taken away. Roles
                // with higher ids are left alone.
                if (customRole.getId() <= TableDataSyncDB.SYNCROLEIDSTARTINGID
                        && !roles.get(user.getUsername()).contains(customRole.getRolename())
                        && db.isUserInRole(user.getId(), customRole.getId())) {
                    db.removeSRole(user.getUsername(), customRole);
                }
            }
        }
    }

    /**
     * Takes from the user the jobs that the data set no longer gives them.
     */
    private void dropOldJobs(TableDataSyncDBProvider db, User user, Set<Job> kept) {
        // Old jobs are collected first and removed after the walk, so no removal happens while the
        // iterator is still in use.
        Iterator it = db.findJobsByUserId(user.getId());
        List<Job> old = new ArrayList<Job>();
        while (it.hasNext()) {
            Job job = (Job) it.next();
            if (!kept.contains(job)) {
                old.add(job);
            }
        }
        for (Job job : old) {
            // The job is passed to the DAO as a department/post pair built from its two ids.
            db.removeJobFromUser(user.getId(), RelationObject.getInstance(-1L, ClassArrayKey.getInstance(new Class[]{Department.class, Post.class}),
                    new DAOBean[]{new Department(job.getDepartmentID()), new Post(job.getPostID())}, false));
        }
    }

    private User syncUser(TableDataSyncDBProvider db, String userName, String password, String realName, String mobile, String email) {
        User user = db.findUserByUserName(userName);
        // A new user is added with the row's values. A known user keeps its id and has its fields
        // updated.
        if (user == null) {
            user = new User(userName, password, realName);
            user.setMobile(mobile);
            user.setEmail(email);
            db.addUser(user);
            return user;
        }
        db.updateTableDataUser(user.getId(), userName, password, realName, mobile, email);
        return user;
    }

    /**
     * Returns the row's job, or null when the row gives none.
     */
    private Job syncJob(TableDataSyncDBProvider db, User user, String departmentName, String postName) throws CloneNotSupportedException {
        // A job needs both a department and a post. A row missing either gives no job, and the
        // user's old jobs are then dropped unless another row gives them.
        if (StringUtils.isEmpty(departmentName) || StringUtils.isEmpty(postName)) {
            return null;
        }
        // Departments are matched by name at the top level only, so a department with the same
        // name under another parent is never reused.
        Department department = db.findDepartmentByDPNameAndPid(departmentName, TOP_DEPARTMENT_PID);
        if (department == null) {
            department = new Department(departmentName, StringUtils.EMPTY, TOP_DEPARTMENT_PID);
            db.updateDepartment(department);
        }
        Post post = db.findPostByPostName(postName);
        if (post == null) {
            db.addPost(new Post(postName, StringUtils.EMPTY));
            // Read back by name to get the id that addPost assigned.
            post = db.findPostByPostName(postName);
        }
        // Saved for every row that gives a job, including pairs seen before.
        db.saveJRole(new CompanyRole(post.getId(), department.getId(), StringUtils.EMPTY));
        db.addJob2User(user.getId(), department.getId(), post.getId());
        return new Job(department.getId(), post.getId());
    }

    private void syncRole(TableDataSyncDBProvider db, String userName, String roleName) throws CloneNotSupportedException {
        CustomRole role = db.findSRoleBySRoleName(roleName);
        if (role == null) {
            role = new CustomRole(roleName, StringUtils.EMPTY);
            role.setCustomRoleType(0);
            db.addSRole(role);
        }
        // The user is looked up by name because only the name is passed in; syncUser has already
        // added them. The membership check joins a user to a role only once, even across rows.
        if (!db.isUserInRole(db.findUserByUserName(userName).getId(), role.getId())) {
            db.addSRole(userName, role);
        }
    }

    /**
     * Returns the cell's text, or null for a column not used (index below 0) or past the row.
     */
    private static String text(DataModel model, int row, int column) throws Exception {
        // An index of -1 marks a column not used. An index past the row's columns also gives null
        // instead of failing.
        if (column < 0 || column >= model.getColumnCount()) {
            return null;
        }
        Object value = model.getValueAt(row, column);
        // A null cell stays null, so the emptiness checks treat it like an unused column.
        return value == null ? null : GeneralUtils.objectToString(value);
    }
}
