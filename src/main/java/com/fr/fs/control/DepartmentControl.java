/*
 * Manages departments and their user/post relations on top of the department DAO and the decision
 * cache executors. Reads of single departments go to the cache. User/post listings come from the
 * DAO iterator, which getUserAndPosts turns into {relation id, User, Post} triples that the other
 * listing methods filter or convert to JSON. Writes (add, rename, update) go to the DAO first and
 * then update the cache; if the cache update throws, the whole department cache is rebuilt. Tree
 * JSON for role-limited views starts from the cached root node, and the controller's control type
 * selects whether the root itself is included.
 */
package com.fr.fs.control;

import com.fr.base.FRContext;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.AbstractDepAndCRolePrivilege;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.DepartmentTreeNode;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.cache.decision.category.impl.memory.MemoryUserExecutor;
import com.fr.fs.comparator.ComparatorHelper;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 部门和用户关系的操作
 */
public class DepartmentControl {

    /**
     * Holds the single instance, which getInstance creates on its first call and returns on every
     * later call.
     */
    private static DepartmentControl dc;

    public static DepartmentControl getInstance() {
        if (dc == null) {
            dc = new DepartmentControl();
        }
        return dc;
    }

    public Department getDepartment(long departmentid) {
        return DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().getDepartment(departmentid);
    }

    public Department getDepartmentByNameAndPid(String depart, long pid) throws Exception {
        return DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().getDepartmentByNameAndPid(depart, pid);
    }

    public Long[] getDpidsByPid(long pid) throws Exception {
        return DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().getDpidsByPid(pid);
    }

    /**
     * Keeps only the User element (index 1) of each triple.
     */
    public Set<User> getUsers(long did) throws Exception {
        Set<User> re = new HashSet<User>();
        List uList = getUserAndPosts(did);

        for (Object o : uList) {
            Object[] ta = (Object[]) o;
            re.add(((User) ta[1]));
        }

        return re;
    }

    /**
     * Description: 获取部门下的人员和二级项
     *
     * @param did 部门id
     * @return 每项是一个Object数组: 关联id, 用户, 岗位
     */
    public List getUserAndPosts(long did) throws Exception {
        // A negative id means there is no department, so callers get an empty list instead of
        // querying the DAO.
        if (did < 0L) {
            return new ArrayList();
        }

        Iterator ip = FSConfig.getProviderInstance().getControl().getDepartmentDAO()
                .getUserAndPostIterator(did, true);
        List uList = new ArrayList();

        while (ip.hasNext()) {
            RelationObject ro = (RelationObject) ip.next();
            // The triple layout is relied on by every consumer in this class: index 0 is the
            // relation id (cast to Long), index 1 the User, index 2 the Post.
            Object[] obs = new Object[]{ro.getId(), ro.getValue(User.class), ro.getValue(Post.class)};
            uList.add(obs);
        }

        return uList;
    }

    public Department findDepartmentByNameAndPID(String path) throws Exception {
        return DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().findDepartmentByNameAndPID(path);
    }

    /**
     * Produces one JSON object per relation, so a user holding two posts in the department appears
     * twice, once with each post id and name.
     */
    public JSONArray getUserAndPostsInfo(long did) throws Exception {
        JSONArray result = new JSONArray();
        List uList = getUserAndPosts(did);
        if (uList != null) {
            int len = uList.size();
            for (int i = 0; i < len ; i++) {
                Object[] obs = (Object[]) uList.get(i);
                JSONObject jo = new JSONObject();

                jo.put("id", ((Long) obs[0]).longValue());
                User u = (User) obs[1];
                jo.put("userid", u.getId());
                jo.put("username", u.getUsername());

                Post p = (Post) obs[2];
                jo.put("postid", p.getId());
                jo.put("postname", p.getPostname());

                result.put(jo);
            }
        }
        return result;
    }

    /**
     * 获取某一部门下，拥有需要的岗位 的所有用户id
     */
    public Set<Long> getUsersByDepartAndPost(long departId, long postId) throws Exception {
        Set<Long> result = new HashSet<Long>();
        List uList = getUserAndPosts(departId);
        if (uList != null) {
            int len = uList.size();
            for (int i = 0; i < len; i++) {
                Object[] obs = (Object[]) uList.get(i);

                Post p = (Post) obs[2];
                if (p.getId() == postId) {
                    User u = (User) obs[1];
                    result.add(u.getId());
                }
            }
        }
        return result;
    }

    /**
     * 获取某一部门下，拥有需要的岗位 的所有用户
     */
    public JSONArray getUserInfoByDepartAndPost(long departId, long postId) throws Exception {
        JSONArray result = new JSONArray();
        List uList = getUserAndPosts(departId);
        if (uList != null) {
            int len = uList.size();
            for (int i = 0; i < len; i++) {
                Object[] obs = (Object[]) uList.get(i);

                Post p = (Post) obs[2];
                if (p.getId() == postId) {
                    JSONObject jo = new JSONObject();
                    jo.put("id", ((Long) obs[0]).longValue());
                    User u = (User) obs[1];
                    jo.put("userid", u.getId());
                    jo.put("username", u.getUsername());
                    jo.put("realname", u.getRealname());
                    result.put(jo);
                }
            }
        }
        return result;
    }

    /**
     * 重命名部门名称.
     *
     * @return 是否重命名成功
     * @exception Exception
     *                数据库错误
     */
    public boolean updateDepartmentName(long did, String value) throws Exception {
        // A negative id or a blank name is rejected before any lookup.
        if (did < 0L || StringUtils.isBlank(value)) {
            return false;
        }
        Department current = getDepartment(did);
        // Looks for a sibling with the new name under the same parent. If dept 7 already has that
        // name and dept 5 is being renamed, the rename is refused; if the match is dept 5 itself,
        // it proceeds.
        Department check = getDepartmentByNameAndPid(value,current.getPid());
        if(check != null && check.getId() != current.getId()) {
            return false;
        }
        // 更新失败
        if (!FSConfig.getProviderInstance().getControl().getDepartmentDAO().updateDepartmentName(did, value)) {
            return false;
        }
        // The database is already updated, so a cache failure triggers a full rebuild rather than
        // leaving the old name cached.
        try {
            DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().cacheNewName(did, value);
        } catch (Exception e) {
            DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().rebuildCache();
        }
        return true;
    }

    /**
     * 更新部门信息
     *
     * @return 更新是否成功
     */
    public boolean updateDepartment(Department department) throws Exception {
        if (department == null) {
            return false;
        }
        // 更新失败
        if (!FSConfig.getProviderInstance().getControl().getDepartmentDAO().updateDepartment(department)) {
            return false;
        }
        try {
            // Only the name is pushed into the cache here; on failure the cache is rebuilt from
            // stored data.
            DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().cacheNewName(department.getId(), department.getName());
        } catch (Exception e) {
            DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().rebuildCache();
        }
        return true;
    }

    /**
     * 通过部门名称与父部门名称查询部门
     *
     * @return Department
     */
    public Department findDepartmentByNameAndParentName(String depart, String parent) throws Exception {
        return FSConfig.getProviderInstance().getControl().getDepartmentDAO()
                .findDepartmentByNameAndParentName(depart, parent);
    }

    /**
     * 添加部门.
     *
     * @return 部门是否加入成功
     * @exception Exception 添加部门出现的错误
     */
    public boolean addDepartment(Department department) throws Exception {
        if (department == null) {
            return false;
        }
        // A department with the same name under the same parent counts as a duplicate: its id is
        // copied into the argument so the caller can use the existing one, and false is returned.
        Department dbDepart = getDepartmentByNameAndPid(department.getName(), department.getPid());
        if(dbDepart != null) {
            department.setId(dbDepart.getId());
            return false;
        }
        FSConfig.getProviderInstance().getControl().getDepartmentDAO().save(department);
        // A negative id after save means the DAO did not assign one, so the department is neither
        // cached nor paired with a post.
        if (department.getId() < 0L) {
            return false;
        }

        try {
            DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().cache(department);
        } catch (Exception e) {
            DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().rebuildCache();
        }

        // Each new department is paired with the "all posts" post as a company role, with an empty
        // third argument.
        long postAllID = CompanyRoleControl.getInstance().getPostAllID();
        CompanyRole departmentPostPair = new CompanyRole(postAllID, department.getId(), "");
        CompanyRoleControl.getInstance().addCompanyRole(departmentPostPair);

        return true;
    }

    /**
     * 获取部门显示名字
     *
     * @param id 部门id
     * @return 部门显示名字, id小于0时为null
     */
    public String getDepartmentShowName(long id) {
        return getDepartmentShowName(id, null);
    }

    /**
     * 获取部门显示名字
     *
     * @param id    部门id
     * @param value 附加显示的值
     * @return 部门显示名字, id小于0时为null
     */
    public String getDepartmentShowName(long id, String value) {
        if (id < 0L) {
            return null;
        }
        // The optional value is passed through to the cache's name builder; the one-argument
        // overload passes null.
        return DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().getShowDepartmentName(id, value);

    }

    public Long[] getDepartmentIDPath(long id) {
        // Negative ids yield an empty path instead of reaching the cache.
        if (id < 0L) {
            return new Long[0];
        }
        return DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().getDepartmentPath(id);
    }

    /**
     * 删除部门.
     *
     * @param did 部门id
     * @return 是否删除成功
     * @exception Exception
     *                删除部门出现的错误
     */
    public boolean deleteDepartment(long did) throws Exception {
        // Starts as true so that a department with no "all posts" role pairing can still report
        // success.
        boolean re = true;

        try {
            // Removes the company role that pairs this department with the "all posts" post; if
            // that fails, the company-role cache is rebuilt and the method continues.
            List dpList = CompanyRoleControl.getInstance()
                    .getJRole(did, CompanyRoleControl.getInstance().getPostAllID());
            if (!dpList.isEmpty()) {
                CompanyRole dp = (CompanyRole) dpList.get(0);
                re = CompanyRoleControl.getInstance().deleteCompanyRole(dp.getId());
            }

        } catch (Exception ss) {
            DecisionCacheManager.getCacheExecutor().getCompanyRoleExecutor().rebuildCache();
        }

        try {
            // removeCache is evaluated before re, so the cache entry is removed even when the role
            // deletion already failed.
            re = DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().removeCache(did) && re;
        } catch (Exception e) {
            DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().rebuildCache();
        }

        // User memory is refreshed for the removed department; if that fails, all cached user data
        // is dropped instead.
        try {
            MemoryUserExecutor.getInstance().refreshAfterDelDepartment(did);
        } catch (Exception e) {
            MemoryUserExecutor.getInstance().removeAllCache();
        }
        return re;
    }

    /**
     * 提供给用户选取的、该角色有权限的部门信息
     *
     * @param roleID
     *            角色id
     * @param needNoRole
     *            是否在末尾添加全部部门选项
     * @return 为json数组
     */
    public JSONArray getDepartmentInfoPrivilege(long roleID, boolean needNoRole) throws Exception {
        // 超级角色拥有所有部门
        if (roleID == CustomRoleControl.getInstance().getSuperCustomRoleID()) {
            // For the super role no filtering happens and the full department listing is returned.
            return getAllDepartmentInfo(needNoRole);
        }
        JSONArray ja;
        // Control type 0 produces a tree wrapped in the root department; any other type lists only
        // the root's first-level nodes.
        if (FSConfig.getProviderInstance().getControl().getControlType() == 0) {
            ja = createPrivilegeJSONConfigFromRoot(roleID);
        } else {
            ja = createPrivilegeJSONConfigWithNoRoot(roleID);
        }
        if (needNoRole) {
            // When requested, the "all departments" entry is appended last, and only if it exists
            // in the cache.
            Department theNoDepartment = getDepartment(CompanyRoleControl.getInstance().getDepartmentAllID());
            if (theNoDepartment != null) {
                ja.put(theNoDepartment.createJSONConfig());
            }
        }
        return ja;
    }

    private JSONArray createPrivilegeJSONConfigFromRoot(long roleID) throws JSONException {
        JSONArray result = new JSONArray();

        DepartmentTreeNode root = DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().getRootNode();
        // Children are built first so they can be returned unwrapped when the root must be hidden.
        JSONArray childrens = createPrivilegeJSONConfigWithNoRoot(roleID);

        // 如果启用了分级授权,且没有全部部门的权限,则不创建root的json
        if (FSConfig.getProviderInstance().getAuthorizeAttr().isGradeAuthority() && !hasAllDepartmentPrivilege(roleID)) {
            return childrens;
        }

        // The root JSON gets the role-filtered children under "ChildNodes", replacing whatever
        // createJSONConfig set for that key.
        JSONObject rootJo = root.getDepartment().createJSONConfig();
        rootJo.put("ChildNodes", childrens);
        result.put(rootJo);
        return result;
    }

    // 获取该角色可见的节点, 不包括根部门
    private JSONArray createPrivilegeJSONConfigWithNoRoot(long roleID) throws JSONException {
        DepartmentTreeNode root = DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().getRootNode();
        // The first-level nodes are the ones returned by the root node for this role; an empty
        // result gives an empty array.
        DepartmentTreeNode[] firstNodes = root.getNodes(roleID, null);
        JSONArray result = new JSONArray();
        if (!ArrayUtils.isEmpty(firstNodes)) {
            for (DepartmentTreeNode node : firstNodes) {
                result.put(node.createJSONConfig());
            }
        }
        return result;
    }

    private boolean hasAllDepartmentPrivilege(long roleID) {
        Set<AbstractDepAndCRolePrivilege> set = new HashSet<AbstractDepAndCRolePrivilege>();
        // If loading the privileges throws, the error is logged and the empty set makes the method
        // return false.
        try {
            set = MemoryUserExecutor.getInstance().getAllDepAndCRolePrivileges(roleID);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        // 部门类型(0)且为全部部门(-1)
        for (AbstractDepAndCRolePrivilege adcr : set) {
            if (adcr.getType() == 0
                    && adcr.getDeporcroleid() == -1L) {
                return true;
            }
        }
        return false;
    }

    public JSONArray getAllDepartmentInfo(boolean needNoRole) throws Exception {
        JSONArray result = new JSONArray();
        if (FSConfig.getProviderInstance().getControl().getControlType() == 0) {
            // Control type 0 uses the root's own JSON, unlike the privilege path, which rebuilds
            // children per role.
            DepartmentTreeNode root = DecisionCacheManager.getCacheExecutor().getDepartmentExecutor().getRootNode();
            result.put(root.createJSONConfig());
        } else {
            DepartmentTreeNode[] childNodes = DecisionCacheManager.getCacheExecutor().getDepartmentExecutor()
                    .getRootNode().getNodes();
            // First-level nodes are sorted by department name, with nodes or departments that are
            // null placed first, before conversion.
            Arrays.sort(childNodes, ComparatorHelper.DEPART_NODE_COMPARATOR);
            if (!ArrayUtils.isEmpty(childNodes)) {
                for (int i = 0; i < childNodes.length; i++) {
                    result.put(childNodes[i].createJSONConfig());
                }
            }
        }
        if (needNoRole) {
            Department theNoDepartment = DecisionCacheManager.getCacheExecutor().getDepartmentExecutor()
                    .getDepartment(CompanyRoleControl.getInstance().getDepartmentAllID());
            if (theNoDepartment != null) {
                result.put(theNoDepartment.createJSONConfig());
            }
        }
        return result;
    }

    public List<Department> getAllDepartment() throws Exception {
        // Reads the full list straight from the DAO instead of the cache.
        return FSConfig.getProviderInstance().getControl().getDepartmentDAO().findAll();
    }

    /**
     * 获取部门下的人员id
     */
    public Set<Long> getUserIds(long departmentID) throws Exception {
        Set<Long> re = new HashSet<Long>();
        List uList = getUserAndPosts(departmentID);
        // Collecting ids in a Set means a user holding several posts in the department is counted
        // once.
        for (Object o : uList) {
            Object[] ta = (Object[]) o;
            re.add(((User) ta[1]).getId());
        }
        return re;
    }
}
