package com.fr.write;

/**
 * Thrown when a write to a database fails; its changes have been rolled back.
 */
public class WriteException extends Exception {

    public WriteException(String message, Throwable cause) {
        // The cause keeps the underlying failure.
        super(message, cause);
    }
}
