package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * The role of a post in a department (a "job role"), kept in FR_S_COMPANYROLE; its users are those
 * who hold the post in the department.
 */
public class CompanyRole extends DAOBean {

    /**
     * postId and departmentId stay -1 until a constructor or setter sets them.
     */
    private long postId = -1;
    private long departmentId = -1;
    private String description;

    public CompanyRole() {
    }

    public CompanyRole(long id) {
        this.id = id;
    }

    public CompanyRole(long postId, long departmentId, String description) {
        this.postId = postId;
        this.departmentId = departmentId;
        this.description = description;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    protected int hashCode4Properties() {
        // The id is folded to 32 bits, while postId * 17 + departmentId is worked out in long and
        // then cut to int. For example, id 5, post 2 and department 3 give 155 + 37 = 192. The
        // description is compared in equals but left out of the hash.
        return (int) (id ^ (id >>> 32)) * 31 + (int) (postId * 17 + departmentId);
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof CompanyRole)) {
            return false;
        }
        CompanyRole other = (CompanyRole) obj;
        return other.id == id && other.postId == postId && other.departmentId == departmentId
                && ComparatorUtils.equals(other.description, description);
    }

    /**
     * The role as {"id", "departmentid", "postid", "description"}.
     */
    public JSONObject createJSONConfig() throws JSONException {
        // The keys are all lower case ("departmentid", "postid"), unlike the "parentId" key
        // Department writes.
        return JSONObject.create().put("id", id).put("departmentid", departmentId).put("postid", postId).put("description", description);
    }
}
