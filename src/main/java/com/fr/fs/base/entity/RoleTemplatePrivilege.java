package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;

/**
 * A role's privilege on a template: to view it paged, to fill it in and to design it.
 */
public class RoleTemplatePrivilege extends DAOBean {

    private long roleId = -1;
    private String path;
    private long page;
    private long write;
    private long design;

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getRoleid() {
        return roleId;
    }

    public void setRoleid(long roleId) {
        this.roleId = roleId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getWrite() {
        return write;
    }

    public void setWrite(long write) {
        this.write = write;
    }

    public long getDesign() {
        return design;
    }

    public void setDesign(long design) {
        this.design = design;
    }

    protected int hashCode4Properties() {
        // For roleId 1, a null path, page 1, write 0 and design 1 the hash is 31 + 0 + 33 + 0 + 35
        // = 99.
        return (int) roleId * 31 + (path == null ? 0 : path.hashCode()) + (int) page * 33 + (int) write * 34 + (int) design * 35;
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof RoleTemplatePrivilege)) {
            return false;
        }
        RoleTemplatePrivilege other = (RoleTemplatePrivilege) obj;
        // All five must match, so two rows for the same role and path that differ in a single flag
        // are distinct.
        return other.roleId == roleId && ComparatorUtils.equals(other.path, path) && other.page == page && other.write == write && other.design == design;
    }

    public RoleTemplatePrivilege() {
    }

    /**
     * Sets every field except the id, which stays as it starts.
     */
    public RoleTemplatePrivilege(long roleId, String path, long page, long write, long design) {
        setRoleId(roleId);
        setPath(path);
        setPage(page);
        setWrite(write);
        setDesign(design);
    }
}
