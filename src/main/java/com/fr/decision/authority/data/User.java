package com.fr.decision.authority.data;

import com.fr.stable.StringUtils;

/**
 * A user of the platform: id, sign-in name, real name and password.
 */
public class User {

    private String id;
    private String userName;
    private String realName;
    private String password;
    /**
     * Set by toUser but not named in the class comment's list of fields.
     */
    private String email;

    /**
     * Each setter returns this so that calls chain, as UserController.toUser builds it.
     */
    public User id(String id) {
        this.id = id;
        return this;
    }

    public User userName(String userName) {
        this.userName = userName;
        return this;
    }

    public User realName(String realName) {
        this.realName = realName;
        return this;
    }

    public User password(String password) {
        this.password = password;
        return this;
    }

    public User email(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The real name, or the sign-in name when the user has none.
     */
    public String getDisplayName() {
        // Falls back to the sign-in name when StringUtils.isEmpty says the real name is empty.
        return StringUtils.isEmpty(realName) ? userName : realName;
    }
}
