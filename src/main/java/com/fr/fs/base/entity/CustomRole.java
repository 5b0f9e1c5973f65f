package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A role defined by the administrator and given to users, kept in FR_S_CUSTOMROLE.
 */
public class CustomRole extends DAOBean {

    private String rolename;
    private String description;

    /**
     * How the role came: 0 read from the table-data back-end's data set (ids counting down from
     * -1000), 1 added by hand (ids counting up from 1).
     */
    private int customRoleType = 1;

    /**
     * The role's place in the role list; 0 when unset.
     */
    private long sortindex;

    /**
     * Whether the role came from the table-data back-end's sync into the built-in database.
     */
    private boolean sync;

    public CustomRole() {
    }

    public CustomRole(long id) {
        this.id = id;
    }

    /**
     * The role type stays 1 (added by hand) unless it is set later.
     */
    public CustomRole(String rolename, String description) {
        this.rolename = rolename;
        this.description = description;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    protected int hashCode4Properties() {
        // The hash uses only the id and the role name; the description is left out, though equals
        // compares it. For example, id 1 with a null name gives 31.
        return (int) (id ^ (id >>> 32)) * 31 + (rolename == null ? 0 : rolename.hashCode());
    }

    public boolean equals4Properties(Object obj) {
        // customRoleType, sortindex and sync are not compared, so two roles that differ only in
        // these count as equal.
        return obj instanceof CustomRole && ((CustomRole) obj).id == id && ComparatorUtils.equals(((CustomRole) obj).rolename, rolename)
                && ComparatorUtils.equals(((CustomRole) obj).description, description);
    }

    public String toString() {
        // Returns null while no role name is set.
        return rolename;
    }

    public int getCustomRoleType() {
        return customRoleType;
    }

    public void setCustomRoleType(int customRoleType) {
        this.customRoleType = customRoleType;
    }

    public long getSortindex() {
        return sortindex;
    }

    public void setSortindex(long sortindex) {
        this.sortindex = sortindex;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * The role as {"id", "text", "rolename", "description"}.
     */
    public JSONObject createJSONConfig() throws JSONException {
        // The name is written twice, under "text" and under "rolename".
        return JSONObject.create().put("id", id).put("text", rolename).put("rolename", rolename).put("description", description);
    }
}
