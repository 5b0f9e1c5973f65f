package com.fr.decision.authority.data;

/**
 * An item of the department tree: a department, or a post under the department its parent id
 * names.
 */
public class DepItem {

    private final Department department;
    private final Post post;
    private final String parentId;

    /**
     * The parent id is read from the department, so the department must not be null.
     */
    public DepItem(Department department) {
        this.department = department;
        this.post = null;
        this.parentId = department.getParentId();
    }

    /**
     * A post carries no parent of its own, so the caller gives the id of the department the post
     * sits under.
     */
    public DepItem(Post post, String parentId) {
        this.department = null;
        this.post = post;
        this.parentId = parentId;
    }

    /**
     * False means this item is a post.
     */
    public boolean isDepartment() {
        return department != null;
    }

    public Department getDepartment() {
        return department;
    }

    public Post getPost() {
        return post;
    }

    public String getParentId() {
        return parentId;
    }
}
