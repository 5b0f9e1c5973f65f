package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A privilege to manage a department (type 1), a company role (type 2) or a custom role; the
 * id of that department or role is deporcroleid.
 */
public abstract class AbstractDepAndCRolePrivilege extends DAOBean {

    private int type;
    private long deporcroleid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDeporcroleid() {
        return deporcroleid;
    }

    public void setDeporcroleid(long deporcroleid) {
        this.deporcroleid = deporcroleid;
    }

    protected int hashCode4Properties() {
        // The long id is cast to int before the multiply, so only its low 32 bits count. For
        // example, type 1 and id 2 give 31 + 64 = 95.
        return type * 31 + (int) deporcroleid * 32;
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof AbstractDepAndCRolePrivilege)) {
            return false;
        }
        AbstractDepAndCRolePrivilege other = (AbstractDepAndCRolePrivilege) obj;
        // The holder of the privilege is not compared here; only the type and the department or
        // role id are.
        return other.type == type && other.deporcroleid == deporcroleid;
    }
}
