package com.fr.fs.base.entity;

/**
 * A user allowed to sign in under the licence's user limit, on the platform (type bit 1), on
 * mobile (bit 2) or both (3).
 */
public class LoginUser {

    private String username;
    /**
     * Bits as in the class comment: 1 platform, 2 mobile; 3 sets both, so test each bit rather
     * than compare with 1 or 2.
     */
    private int loginType;

    public LoginUser(String username, int loginType) {
        this.username = username;
        this.loginType = loginType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
