package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A privilege to see (view) and to grant (authorized) a management module.
 */
public abstract class AbstractModulePrivilege extends DAOBean {

    private long moduleid;
    private long view;
    private long authorized;

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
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

    protected int hashCode4Properties() {
        // Each long is cast to int first. For example, moduleid 2, view 1 and authorized 0 give 62
        // + 32 = 94.
        return (int) moduleid * 31 + (int) view * 32 + (int) authorized * 33;
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof AbstractModulePrivilege)) {
            return false;
        }
        AbstractModulePrivilege other = (AbstractModulePrivilege) obj;
        // The holder of the privilege is not compared; only the module, view and authorized values
        // are.
        return other.moduleid == moduleid && other.view == view && other.authorized == authorized;
    }
}
