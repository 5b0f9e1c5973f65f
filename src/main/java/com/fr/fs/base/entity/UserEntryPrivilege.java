package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A user's own privilege on an entry of the entry tree, kept in FR_S_UEP.
 */
public class UserEntryPrivilege extends DAOBean {

    private long userid = -1;
    private int type;
    private long entryid = -1;
    private long view;
    private long authorized;
    private long edit;
    private long export;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getUserId() {
        return userid;
    }

    public void setUserId(long userid) {
        this.userid = userid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getEntryid() {
        return entryid;
    }

    public void setEntryid(long entryid) {
        this.entryid = entryid;
    }

    public long getView() {
        return view;
    }

    public void setView(long view) {
        this.view = view;
    }

    public long getAuthorized() {
        return authorized;
    }

    public void setAuthorized(long authorized) {
        this.authorized = authorized;
    }

    public long getEdit() {
        return edit;
    }

    public void setEdit(long edit) {
        this.edit = edit;
    }

    public long getExport() {
        return export;
    }

    public void setExport(long export) {
        this.export = export;
    }

    public static UserEntryPrivilege getInstance(long id, long userid, int type, long entryid, long view, long authorized, long edit, long export) {
        UserEntryPrivilege privilege = new UserEntryPrivilege();
        privilege.setId(id);
        privilege.setUserid(userid);
        privilege.setType(type);
        privilege.setEntryid(entryid);
        privilege.setView(view);
        privilege.setAuthorized(authorized);
        privilege.setEdit(edit);
        privilege.setExport(export);
        return privilege;
    }

    protected int hashCode4Properties() {
        return (int) userid * 31 + (int) type * 32 + (int) entryid * 33 + (int) view * 34 + (int) authorized * 35 + (int) edit * 36 + (int) export * 37;
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof UserEntryPrivilege)) {
            return false;
        }
        UserEntryPrivilege other = (UserEntryPrivilege) obj;
        return other.userid == userid && other.type == type && other.entryid == entryid && other.view == view && other.authorized == authorized && other.edit == edit && other.export == export;
    }
}
