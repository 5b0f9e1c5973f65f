package com.fr.base.frpx.exception;

/**
 * Thrown when a package's content is not in the package format.
 */
public class InvalidFormatException extends Exception {

    public InvalidFormatException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause, such as a parse failure.
     */
    public InvalidFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
