package com.fr.decision.webservice.bean.user;

/**
 * A user of the platform as the web service hands it out.
 */
public class UserBean {

    private String id;
    private String username;
    private String realName;
    private String email;
    /**
     * Starts as an empty array, so a user with no roles can be iterated without a null check.
     */
    private String[] roleIds = new String[0];

    public UserBean(String username, String realName, String email) {
        this.username = username;
        this.realName = realName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The ids of the custom roles the user holds.
     */
    public String[] getRoleIds() {
        return roleIds;
    }

    /**
     * Passing null here gives up the empty-array default that callers iterate over.
     */
    public void setRoleIds(String[] roleIds) {
        this.roleIds = roleIds;
    }
}
