package com.fr.base.frpx.exception;

/**
 * Thrown when a package or part is used in a way its state does not allow.
 */
public class InvalidOperationException extends Exception {

    /**
     * A checked exception, with no constructor that takes a cause.
     */
    public InvalidOperationException(String message) {
        super(message);
    }
}
