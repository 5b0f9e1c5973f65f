package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;

/**
 * A group of parameter values a user kept for a template, kept in FR_P_FAVORITE.
 */
public class FavoriteParams extends DAOBean {

    private String templateid;
    private String username;
    private String tpgroup;

    public FavoriteParams() {
    }

    public FavoriteParams(String templateid, String username, String tpgroup) {
        this.templateid = templateid;
        this.username = username;
        this.tpgroup = tpgroup;
    }

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTpgroup() {
        return tpgroup;
    }

    public void setTpgroup(String tpgroup) {
        this.tpgroup = tpgroup;
    }

    protected int hashCode4Properties() {
        // tpgroup is left out of the hash, though equals compares it; two null fields give 0.
        return (templateid == null ? 0 : templateid.hashCode()) * 31 + (username == null ? 0 : username.hashCode());
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof FavoriteParams)) {
            return false;
        }
        FavoriteParams other = (FavoriteParams) obj;
        // The id is not compared; only the template, the user and the group are.
        return ComparatorUtils.equals(other.templateid, templateid) && ComparatorUtils.equals(other.username, username)
                && ComparatorUtils.equals(other.tpgroup, tpgroup);
    }
}
