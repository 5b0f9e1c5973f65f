package com.fr.decision.webservice.exception.user;

/**
 * Thrown when no user has the name or id asked for.
 */
public class UserNotExistException extends Exception {

    public UserNotExistException() {
        super("User does not exist");
    }
}
