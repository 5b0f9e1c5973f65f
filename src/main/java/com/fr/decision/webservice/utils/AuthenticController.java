package com.fr.decision.webservice.utils;

import com.fr.decision.authority.data.User;
import com.fr.fs.control.UserControl;

/**
 * Checks the password a user signs in with.
 */
public class AuthenticController {

    /**
     * Whether the password is the user's, as the platform's sign-in checks it.
     */
    public boolean doAuthentication(User user, String password) throws Exception {
        // The password check is done by looking the user up by name and password; null means no
        // match. The user must not be null.
        return UserControl.getInstance().getUser(user.getUserName(), password) != null;
    }
}
