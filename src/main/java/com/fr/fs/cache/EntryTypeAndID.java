package com.fr.fs.cache;

import java.io.Serializable;

/**
 * An entry privilege record: the entry's type and id, and its view, authorized (design), edit and
 * export levels. Two records are equal when their type and id are; the levels don't count, so a
 * record found in a set carries the stored levels.
 */
public class EntryTypeAndID implements Serializable, Cloneable {

    private int type;
    private long id;
    private long view;
    private long authorized;
    private long edit;
    private long export;

    private EntryTypeAndID(int type, long id, long view, long authorized, long edit, long export) {
        this.type = type;
        this.id = id;
        this.view = view;
        this.authorized = authorized;
        this.edit = edit;
        this.export = export;
    }

    /**
     * Returns a record of the entry with every level 0 (no privilege).
     */
    public static EntryTypeAndID getInstance(int type, long id) {
        return new EntryTypeAndID(type, id, 0, 0, 0, 0);
    }

    public static EntryTypeAndID getInstance(int type, long id, long view, long authorized, long edit, long export) {
        return new EntryTypeAndID(type, id, view, authorized, edit, export);
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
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

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy, but every field is a primitive, so the setters on the clone
        // leave the original's levels unchanged.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Only type and id count. Adding a second record of the same entry to a HashSet keeps the
        // first record and its levels.
        return obj instanceof EntryTypeAndID && ((EntryTypeAndID) obj).type == type && ((EntryTypeAndID) obj).id == id;
    }

    @Override
    public int hashCode() {
        // This hashes the same fields that equals compares. For example, type 1 and id 5 give 31 *
        // 1 + 5 = 36.
        return 31 * type + Long.hashCode(id);
    }

    @Override
    public String toString() {
        // The result holds type and id only, with no levels, e.g. "1:5".
        return type + ":" + id;
    }
}
