package com.fr.decision.webservice.utils;

import com.fr.decision.authority.data.User;

/**
 * Checks the password a user signs in with.
 */
public class AuthenticController {

    /**
     * Whether the password is the user's.
     */
    public boolean doAuthentication(User user, String password) {
        return user.getPassword() != null && user.getPassword().equals(password);
    }
}
