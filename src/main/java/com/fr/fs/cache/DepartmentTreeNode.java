package com.fr.fs.cache;

import com.fr.data.dao.TreeBean;
import com.fr.fs.base.entity.Department;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A node of the department tree: a department and the departments under it. The tree's root holds
 * a department of id -1 (TreeNode.ID_ROOT), the parent id of top-level departments.
 */
public class DepartmentTreeNode extends TreeNode {

    public DepartmentTreeNode(Department department) {
        super(new DepartmentBean(department));
    }

    public Department getDepartment() {
        return ((DepartmentBean) getBean()).department;
    }

    void setDepartment(Department department) {
        setBean(new DepartmentBean(department));
    }

    @Override
    public DepartmentTreeNode[] getNodes() {
        TreeNode[] nodes = super.getNodes();
        DepartmentTreeNode[] result = new DepartmentTreeNode[nodes.length];
        // Every child must be a DepartmentTreeNode, or System.arraycopy throws
        // ArrayStoreException.
        System.arraycopy(nodes, 0, result, 0, nodes.length);
        return result;
    }

    /**
     * Returns the highest nodes below this one whose department is in the ids: a listed node is
     * returned with everything under it, an unlisted one gives way to its listed descendants. With
     * no ids given, the ids are the departments that the custom role holds a department privilege
     * (type 1) on. Holding this node's own department (for the root, id -1: all departments) lists
     * every node below.
     */
    public DepartmentTreeNode[] getNodes(long roleID, Set<Long> departmentIDs) {
        if (departmentIDs == null) {
            // Resolved once at the top and passed down, so the recursion below fetches the
            // privileges only once.
            departmentIDs = DepartmentCache.getPrivilegedDepartmentIDs(roleID);
        }
        // Holding this node's own department lists every child, and with them everything under
        // them.
        boolean all = departmentIDs.contains(getDepartment().getId());
        List<DepartmentTreeNode> list = new ArrayList<DepartmentTreeNode>();
        for (DepartmentTreeNode node : getNodes()) {
            if (all || departmentIDs.contains(node.getDepartment().getId())) {
                list.add(node);
            } else {
                // An unlisted child is skipped, and its listed descendants take its place at this
                // level.
                for (DepartmentTreeNode child : node.getNodes(roleID, departmentIDs)) {
                    list.add(child);
                }
            }
        }
        return list.toArray(new DepartmentTreeNode[list.size()]);
    }

    /**
     * Shows a department in the tree by its id, name and JSON form.
     */
    private static class DepartmentBean implements TreeBean {
        private final Department department;

        DepartmentBean(Department department) {
            this.department = department;
        }

        public String getId() {
            return String.valueOf(department.getId());
        }

        public String getText() {
            return department.getName();
        }

        public JSONObject createJSONConfig() throws JSONException {
            return department.createJSONConfig();
        }

        /**
         * Equal by the department's properties, not by identity, so a rebuilt bean for the same
         * department compares equal.
         */
        public boolean equals4Properties(Object other) {
            return other instanceof DepartmentBean && department.equals4Properties(((DepartmentBean) other).department);
        }

        @Override
        public int hashCode() {
            // Hashes as the department does, so beans for equal departments hash alike.
            return department.hashCode();
        }
    }
}
