package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.general.ComparatorUtils;

/**
 * A department of the company tree, kept in FR_S_DEPARTMENT; pid is the parent's id.
 */
public class Department extends DAOBean {

    /**
     * Stays -1 until a parent is set.
     */
    private long pid = -1;
    private String name;
    private String description;
    private String parentName;

    public Department() {
    }

    public Department(long id) {
        this.id = id;
    }

    public Department(String name, String description, long pid) {
        this.name = name;
        this.description = description;
        this.pid = pid;
    }

    public Department(long id, String name, String description, long pid) {
        // Runs the three-argument constructor first, then sets the id.
        this(name, description, pid);
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The parent's name, when the reader has set it; it is not stored.
     */
    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    protected int hashCode4Properties() {
        // The id and pid are folded to 32 bits each; the description and parentName stay out of
        // the hash. For example, id 1, pid 0 and a null name give 31.
        return (int) (id ^ (id >>> 32)) * 31 + (int) (pid ^ (pid >>> 32)) * 17 + (name == null ? 0 : name.hashCode());
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof Department)) {
            return false;
        }
        Department other = (Department) obj;
        // parentName is not compared, as it is not stored.
        return other.id == id && other.pid == pid && ComparatorUtils.equals(other.name, name)
                && ComparatorUtils.equals(other.description, description);
    }

    public String toString() {
        return name;
    }

    /**
     * Returns the department as a node of the department tree: its id, parent id, name (as text)
     * and description.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", getId());
        // The key is written "parentId" in camel case, unlike the lower-case keys of CompanyRole's
        // JSON.
        jo.put("parentId", getPid());
        jo.put("text", getName());
        jo.put("description", getDescription());
        return jo;
    }
}
