package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.cache.decision.category.CompanyRoleExecutor;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The company roles: a post in a department, whose users are those holding the post there. The
 * "all" department and "all" post (id 0, never stored) stand for any department or post.
 */
public class CompanyRoleControl {

    /**
     * Both "all" ids are 0. Other classes compare against getDepartmentAllID and getPostAllID
     * rather than the literal.
     */
    private static final long DEPARTMENT_ALL_ID = 0L;
    private static final long POST_ALL_ID = 0L;

    private static final CompanyRoleControl INSTANCE = new CompanyRoleControl();

    public static CompanyRoleControl getInstance() {
        return INSTANCE;
    }

    private CompanyRoleControl() {
    }

    private static CompanyRoleExecutor executor() {
        return DecisionCacheManager.getCacheExecutor().getCompanyRoleExecutor();
    }

    public long getDepartmentAllID() {
        return DEPARTMENT_ALL_ID;
    }

    public long getPostAllID() {
        return POST_ALL_ID;
    }

    public List<CompanyRole> getAllCompanyRole() {
        return executor().getAllCompanyRole();
    }

    /**
     * The role with the id, or null.
     */
    public CompanyRole getJRole(long companyRoleID) {
        // Scans every cached role on each call.
        for (CompanyRole role : getAllCompanyRole()) {
            if (role.getId() == companyRoleID) {
                return role;
            }
        }
        return null;
    }

    /**
     * The roles of the post in the department.
     */
    public List getJRole(long departmentID, long postID) {
        // Never null; the list is empty when no role matches both ids.
        List<CompanyRole> list = new ArrayList<CompanyRole>();
        for (CompanyRole role : getAllCompanyRole()) {
            if (role.getDepartmentId() == departmentID && role.getPostId() == postID) {
                list.add(role);
            }
        }
        return list;
    }

    /**
     * Stores the role and caches it; returns whether it got an id.
     */
    public boolean addCompanyRole(CompanyRole role) throws Exception {
        FSConfig.getProviderInstance().getControl().getCompanyRoleDAO().save(role);
        // save is expected to set the id. A negative id means the role was not stored, and then it
        // is not cached either.
        if (role.getId() < 0) {
            return false;
        }
        executor().cacheNew(role);
        return true;
    }

    public boolean deleteCompanyRole(long companyRoleID) throws Exception {
        boolean deleted = FSConfig.getProviderInstance().getControl().getCompanyRoleDAO().deleteByID(companyRoleID);
        // The cache entry goes only when storage reports the deletion, so cache and storage agree.
        if (deleted) {
            executor().removeCache(companyRoleID);
        }
        return deleted;
    }

    public List getAllEntryPrivileges(long companyRoleID) {
        return executor().getAllEntryPrivileges(companyRoleID);
    }

    /**
     * The ids of the users who hold the role's post in its department.
     */
    public Set<Long> getUsersID(long companyRoleID) throws Exception {
        Set<Long> ids = new HashSet<Long>();
        CompanyRole role = getJRole(companyRoleID);
        // An unknown role gives an empty set, not null. So does a null set from the DAO.
        if (role == null) {
            return ids;
        }
        Set users = FSConfig.getProviderInstance().getControl().getUserDAO().getUserSet(role.getDepartmentId(), role.getPostId());
        if (users != null) {
            ids.addAll(users);
        }
        return ids;
    }

    /**
     * Each role as {"id", "departmentid", "postid", "text"}, the text naming the department and
     * post; roles of the "all" department are left out.
     */
    public JSONArray getAllCompanyRoleInfo() throws Exception {
        JSONArray array = new JSONArray();
        for (CompanyRole role : getAllCompanyRole()) {
            if (role.getDepartmentId() != DEPARTMENT_ALL_ID) {
                array.put(createInfo(role));
            }
        }
        return array;
    }

    /**
     * Every role as {@link #getAllCompanyRoleInfo()} gives it, those of the "all" department too.
     */
    public JSONArray getAllCompanyRoleInfoWithDepAll() throws Exception {
        JSONArray array = new JSONArray();
        for (CompanyRole role : getAllCompanyRole()) {
            array.put(createInfo(role));
        }
        return array;
    }

    private JSONObject createInfo(CompanyRole role) throws Exception {
        String department = DepartmentControl.getInstance().getDepartmentShowName(role.getDepartmentId());
        String post = PostControl.getInstance().getPostName(role.getPostId());
        // With no post name (the "all" post or an unknown post) the text is the department alone,
        // e.g. "Sales". Otherwise it is both, e.g. "Sales,Manager".
        return JSONObject.create().put("id", role.getId()).put("departmentid", role.getDepartmentId())
                .put("postid", role.getPostId()).put("text", post == null ? department : department + "," + post);
    }
}
