package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.fs.control.DepartmentControl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives the platform's departments with the posts held in them, as the super user sees them.
 */
public class SuperPostController {

    public static final SuperPostController KEY = new SuperPostController();

    private static final String TOP = "";

    /**
     * The departments under the department of the id (all of them for an empty id), each followed
     * by the posts its users hold there. A top department's parent id is empty; a post's id is
     * "department id/post id", as it stands for the post in that department.
     */
    public DepItem[] getDepartmentPostTree(String parentId) throws Exception {
        List<DepItem> items = new ArrayList<DepItem>();
        // An empty id means the top and is read as parent -1. Any other id, null included, must be
        // numeric or Long.parseLong throws.
        addDepartments(TOP.equals(parentId) ? -1L : Long.parseLong(parentId), items);
        return items.toArray(new DepItem[0]);
    }

    private static void addDepartments(long parentId, List<DepItem> items) throws Exception {
        DepartmentControl control = DepartmentControl.getInstance();
        for (Long id : control.getDpidsByPid(parentId)) {
            String departmentId = String.valueOf(id);
            // A negative parent means top level, given out as the empty parent id.
            items.add(new DepItem(new Department(departmentId, control.getDepartment(id).getName(), parentId < 0 ? TOP : String.valueOf(parentId))));
            // Keeps each post once per department, in first-seen order, though many users may hold
            // it.
            Set<Long> posts = new LinkedHashSet<Long>();
            for (Object o : control.getUserAndPosts(id)) {
                // Each row is an array whose third element is the post.
                com.fr.fs.base.entity.Post post = (com.fr.fs.base.entity.Post) ((Object[]) o)[2];
                if (posts.add(post.getId())) {
                    // Department 7 with post 3 gives the id "7/3", so one post held in two
                    // departments gets two ids.
                    items.add(new DepItem(new Post(departmentId + "/" + post.getId(), post.getPostname()), departmentId));
                }
            }
            // Depth first: a department's posts come before its sub-departments, and those before
            // its next sibling.
            addDepartments(id, items);
        }
    }
}
