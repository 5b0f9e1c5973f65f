package com.fr.fs.base.entity;

/**
 * A user's own privilege on an entry of the entry tree, kept in FR_S_UEP.
 */
public class UserEntryPrivilege extends AbstractEntryPrivilege {

    private long userid = -1;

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

    /**
     * Sets all eight fields; the six after userid go to inherited fields through their setters.
     */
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
        // Passes the user id to the inherited hash helper.
        return hashCode4Properties(userid);
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof UserEntryPrivilege)) {
            return false;
        }
        UserEntryPrivilege other = (UserEntryPrivilege) obj;
        // Equality rests on the user id and the inherited entry fields.
        return other.userid == userid && equalEntryProperties(other);
    }
}
