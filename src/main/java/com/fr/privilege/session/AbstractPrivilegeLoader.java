package com.fr.privilege.session;

import com.fr.general.FArray;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpServletResponse;

/**
 * What a signed-in session knows of its user: the name and the roles.
 */
public abstract class AbstractPrivilegeLoader {

    /**
     * Name and roles are set only at construction; no setters, so they stay as they were at
     * sign-in.
     */
    private String userName;
    private FArray roles;

    protected AbstractPrivilegeLoader(String userName, FArray roles) {
        this.userName = userName;
        this.roles = roles;
    }

    public String getUserName() {
        return userName;
    }

    public FArray getRoles() {
        // Returns the array held, not a copy.
        return roles;
    }

    /**
     * Ends the user's session.
     */
    public abstract void logout(HttpSession session, HttpServletResponse res);
}
