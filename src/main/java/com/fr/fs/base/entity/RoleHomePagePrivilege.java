package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A role's privilege to see a home page.
 */
public class RoleHomePagePrivilege extends DAOBean {

    private long roleid = -1;
    private long homepageid = -1;
    private long view;

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public long getRoleId() {
        return roleid;
    }

    public void setRoleId(long roleid) {
        this.roleid = roleid;
    }

    public long getHomePageId() {
        return homepageid;
    }

    public void setHomePageId(long homepageid) {
        this.homepageid = homepageid;
    }

    public long getView() {
        return view;
    }

    public void setView(long view) {
        this.view = view;
    }

    protected int hashCode4Properties() {
        // For roleid 2, homepageid 3 and view 1 the hash is 62 + 96 + 33 = 191.
        return (int) roleid * 31 + (int) homepageid * 32 + (int) view * 33;
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof RoleHomePagePrivilege)) {
            return false;
        }
        RoleHomePagePrivilege other = (RoleHomePagePrivilege) obj;
        // Rows for the same role and page with a different view value are distinct.
        return other.roleid == roleid && other.homepageid == homepageid && other.view == view;
    }

    public RoleHomePagePrivilege() {
    }

    /**
     * Goes through the setters; setRoleId and setRoleid write the same field.
     */
    public RoleHomePagePrivilege(long roleId, long homePageId, long view) {
        setRoleId(roleId);
        setHomePageId(homePageId);
        setView(view);
    }
}
