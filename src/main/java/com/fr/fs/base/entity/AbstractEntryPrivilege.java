package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A privilege on an entry of the entry tree, held by a user or a role: to view it, to grant it,
 * to edit it and to export it.
 */
public abstract class AbstractEntryPrivilege extends DAOBean {

    private int type;
    /**
     * Stays -1 until an entry is set.
     */
    private long entryid = -1;
    private long view;
    private long authorized;
    private long edit;
    private long export;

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

    /**
     * The hash of the holder's id and the entry privilege's properties.
     */
    int hashCode4Properties(long holderId) {
        // Each long is cast to int before its multiply, so only its low 32 bits count and overflow
        // wraps silently. For example, holder 1 and entryid 2 with all else 0 give 31 + 66 = 97.
        return (int) holderId * 31 + type * 32 + (int) entryid * 33 + (int) view * 34 + (int) authorized * 35 + (int) edit * 36 + (int) export * 37;
    }

    /**
     * Returns true when the other privilege has the same entry privilege properties.
     */
    boolean equalEntryProperties(AbstractEntryPrivilege other) {
        // The holder's id is not compared here, so callers must compare it themselves.
        return other.type == type && other.entryid == entryid && other.view == view && other.authorized == authorized && other.edit == edit && other.export == export;
    }
}
