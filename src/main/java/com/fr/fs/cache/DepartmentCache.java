package com.fr.fs.cache;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.cache.decision.category.impl.memory.MemoryCustomRoleExecutor;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory cache of the department tree, read from the department DAO of the current user
 * back-end. Top-level departments (parent -1, or a parent not known) hang under the root node.
 */
public class DepartmentCache {

    /**
     * The root holds no real department and is never in NODE_MAP, so lookups by id compare against
     * ROOT_ID.
     */
    private static final long ROOT_ID = Long.parseLong(TreeNode.ID_ROOT);
    private static final long ROOT_PARENT_ID = Long.parseLong(TreeNode.ID_ROOT_PARENT);

    private static final Map<Long, DepartmentTreeNode> NODE_MAP = new ConcurrentHashMap<Long, DepartmentTreeNode>();
    /**
     * clearCache replaces the root rather than emptying it, so a caller still holding the old root
     * keeps the old tree.
     */
    private static DepartmentTreeNode root = createRoot();

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                clearCache();
            }
        });
    }

    private DepartmentCache() {
    }

    private static DepartmentTreeNode createRoot() {
        return new DepartmentTreeNode(new Department(ROOT_ID, StringUtils.EMPTY, StringUtils.EMPTY, ROOT_PARENT_ID));
    }

    /**
     * Builds the tree from every department, unless it already holds some.
     */
    public static synchronized void initCacheTree() {
        if (!NODE_MAP.isEmpty()) {
            return;
        }
        List<Department> departments;
        try {
            departments = FSConfig.getProviderInstance().getControl().getDepartmentDAO().findAll();
        } catch (Exception e) {
            // The checked exception is wrapped because the method declares none. NODE_MAP is still
            // empty, so the next call tries again.
            throw new RuntimeException(e);
        }
        if (departments == null) {
            return;
        }
        // Every node is created before any is linked, so a department listed before its parent
        // still finds that parent in the second pass.
        for (Department department : departments) {
            NODE_MAP.put(department.getId(), new DepartmentTreeNode(department));
        }
        for (DepartmentTreeNode node : NODE_MAP.values()) {
            parentOf(node.getDepartment()).addNode(String.valueOf(node.getDepartment().getId()), node);
        }
    }

    public static synchronized void reInit() {
        clearCache();
        initCacheTree();
    }

    public static synchronized void clearCache() {
        NODE_MAP.clear();
        root = createRoot();
    }

    private static DepartmentTreeNode parentOf(Department department) {
        DepartmentTreeNode parent = NODE_MAP.get(department.getPid());
        // A parent id not cached, such as -1, hangs the department under the root.
        return parent == null ? root : parent;
    }

    public static DepartmentTreeNode getRootNode() {
        return root;
    }

    /**
     * Caches a new or changed department under its parent.
     */
    public static synchronized void cache(Department department) {
        DepartmentTreeNode node = NODE_MAP.get(department.getId());
        if (node == null) {
            node = new DepartmentTreeNode(department);
            NODE_MAP.put(department.getId(), node);
        } else {
            // Detached from its old parent first, so a department moved to a new parent isn't left
            // under both.
            node.removeSelf();
            node.setDepartment(department);
        }
        // Departments cached earlier with this one as parent stay under the node they were hung on
        // before.
        parentOf(department).addNode(String.valueOf(department.getId()), node);
    }

    /**
     * Renames the cached department.
     */
    public static void cacheNewName(long oldID, String name) {
        DepartmentTreeNode node = NODE_MAP.get(oldID);
        if (node != null) {
            node.getDepartment().setName(name);
        }
    }

    public static Department getDepartment(long dpid) {
        DepartmentTreeNode node = NODE_MAP.get(dpid);
        return node == null ? null : node.getDepartment();
    }

    /**
     * Returns the ids of the departments right under the given one (the root for -1).
     */
    public static Long[] getDpidsByPid(long pid) {
        // The root isn't in NODE_MAP, so -1 is matched separately.
        DepartmentTreeNode node = pid == ROOT_ID ? root : NODE_MAP.get(pid);
        if (node == null) {
            return new Long[0];
        }
        DepartmentTreeNode[] nodes = node.getNodes();
        Long[] ids = new Long[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            ids[i] = nodes[i].getDepartment().getId();
        }
        return ids;
    }

    public static Department getDepartmentByNameAndPid(String name, long pid) {
        for (DepartmentTreeNode node : NODE_MAP.values()) {
            Department department = node.getDepartment();
            // Names aren't checked for uniqueness here. The first match in map order is returned.
            if (department.getPid() == pid && ComparatorUtils.equals(name, department.getName())) {
                return department;
            }
        }
        return null;
    }

    /**
     * Finds the department by its name followed by its parent id, as the department DAOs key
     * them ("Sales3" for Sales under department 3).
     */
    public static Department getDepartmentByNameAndPid(String nameAndPid) {
        for (DepartmentTreeNode node : NODE_MAP.values()) {
            Department department = node.getDepartment();
            // The key is ambiguous: "Sales" under 31 and "Sales3" under 1 both give "Sales31", and
            // the first match in map order is returned.
            if (ComparatorUtils.equals(nameAndPid, department.getName() + department.getPid())) {
                return department;
            }
        }
        return null;
    }

    public static Department findDepartmentByNameAndParentName(String name, String parentName) {
        for (DepartmentTreeNode node : NODE_MAP.values()) {
            Department department = node.getDepartment();
            if (ComparatorUtils.equals(name, department.getName())
                    && ComparatorUtils.equals(parentName, department.getParentName())) {
                return department;
            }
        }
        return null;
    }

    /**
     * Returns the names of the department and its ancestors from the top down, joined by the
     * splitter (run together when it is null); null for an unknown department.
     */
    public static String getShowDepartmentName(long departmentID, String splitter) {
        DepartmentTreeNode node = NODE_MAP.get(departmentID);
        return node == null ? null : node.getShowName(splitter);
    }

    /**
     * Returns the ids from the top-level department down to the given one.
     */
    public static Long[] getDepartmentPath(long child) {
        DepartmentTreeNode node = NODE_MAP.get(child);
        if (node == null) {
            return new Long[0];
        }
        String[] path = node.getPath();
        Long[] ids = new Long[path.length];
        // The path entries are the nodes' ids as text, parsed back to numbers.
        for (int i = 0; i < path.length; i++) {
            ids[i] = Long.valueOf(path[i]);
        }
        return ids;
    }

    /**
     * Removes the department and every department under it; false when it wasn't cached.
     */
    public static synchronized boolean removeCache(long dpID) throws Exception {
        DepartmentTreeNode node = NODE_MAP.get(dpID);
        if (node == null) {
            return false;
        }
        // Detached from its parent first, then it and its whole branch are dropped from the map.
        node.removeSelf();
        removeBranch(node);
        return true;
    }

    private static void removeBranch(DepartmentTreeNode node) {
        // Recursion goes one frame deeper per tree level.
        NODE_MAP.remove(node.getDepartment().getId());
        for (DepartmentTreeNode child : node.getNodes()) {
            removeBranch(child);
        }
    }

    /**
     * Returns the ids of the departments the custom role holds a department privilege (type 1)
     * on, with -1 (the root) for its all-departments privilege (type 0, id -1).
     */
    static Set<Long> getPrivilegedDepartmentIDs(long roleID) {
        Set<Long> ids = new HashSet<Long>();
        for (RoleDepAndCRolePrivilege privilege : MemoryCustomRoleExecutor.getInstance().getAllDepAndCRolePrivileges(roleID)) {
            // && binds tighter than ||, so type 0 counts only together with id -1; every type 1 id
            // counts.
            if (privilege.getType() == 1 || privilege.getType() == 0 && privilege.getDeporcroleid() == ROOT_ID) {
                ids.add(privilege.getDeporcroleid());
            }
        }
        return ids;
    }
}
