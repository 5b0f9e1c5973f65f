package com.fr.fs.base.entity;

/**
 * A user's own privilege to manage a department or role, kept in FR_S_UDACRP.
 */
public class UserDepAndCRolePrivilege extends AbstractDepAndCRolePrivilege {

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
     * Sets all four fields through setters; type and deporcroleid go to inherited fields.
     */
    public static UserDepAndCRolePrivilege getInstance(long id, long userid, int type, long deporcroleid) {
        UserDepAndCRolePrivilege privilege = new UserDepAndCRolePrivilege();
        privilege.setId(id);
        privilege.setUserid(userid);
        privilege.setType(type);
        privilege.setDeporcroleid(deporcroleid);
        return privilege;
    }

    protected int hashCode4Properties() {
        // Mixes the user id into the inherited hash, multiplying that hash by 31 first.
        return super.hashCode4Properties() * 31 + (int) userid * 31;
    }

    public boolean equals4Properties(Object obj) {
        // The parent's check runs first, so a match needs the inherited fields and the user id
        // alike.
        if (!(obj instanceof UserDepAndCRolePrivilege) || !super.equals4Properties(obj)) {
            return false;
        }
        UserDepAndCRolePrivilege other = (UserDepAndCRolePrivilege) obj;
        return other.userid == userid;
    }
}
