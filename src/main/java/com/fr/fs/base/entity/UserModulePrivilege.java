package com.fr.fs.base.entity;

/**
 * A user's own privilege on a management module, kept in FR_S_UMP.
 */
public class UserModulePrivilege extends AbstractModulePrivilege {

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
     * Sets all five fields; moduleid, view and authorized go to inherited fields.
     */
    public static UserModulePrivilege getInstance(long id, long userid, long moduleid, long view, long authorized) {
        UserModulePrivilege privilege = new UserModulePrivilege();
        privilege.setId(id);
        privilege.setUserid(userid);
        privilege.setModuleid(moduleid);
        privilege.setView(view);
        privilege.setAuthorized(authorized);
        return privilege;
    }

    protected int hashCode4Properties() {
        // Mixes the user id into the inherited hash, multiplying that hash by 31 first.
        return super.hashCode4Properties() * 31 + (int) userid * 31;
    }

    public boolean equals4Properties(Object obj) {
        // The parent's check runs first, so a match needs the inherited fields and the user id
        // alike.
        if (!(obj instanceof UserModulePrivilege) || !super.equals4Properties(obj)) {
            return false;
        }
        UserModulePrivilege other = (UserModulePrivilege) obj;
        return other.userid == userid;
    }

    /**
     * Returns a privilege without an id yet.
     */
    public static UserModulePrivilege getInstance(long userid, long moduleid, long view, long authorized) {
        // Passes -1 as the id.
        return getInstance(-1, userid, moduleid, view, authorized);
    }
}
