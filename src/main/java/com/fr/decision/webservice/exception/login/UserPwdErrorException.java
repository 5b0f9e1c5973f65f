package com.fr.decision.webservice.exception.login;

/**
 * Thrown when a user signs in with a wrong password.
 */
public class UserPwdErrorException extends Exception {

    public UserPwdErrorException() {
        // The same message whether the name or the password was wrong.
        super("User name or password error");
    }
}
