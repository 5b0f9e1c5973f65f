package com.fr.decision.webservice.v10.login;

/**
 * The signed-in user a valid token names.
 */
public class LoginClientBean {

    /**
     * The user id as text, as UserService gives it, not the sign-in name.
     */
    private final String userId;

    public LoginClientBean(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
