package com.fr.schedule.output;

/**
 * Sending a task's e-mail failed.
 */
public class EmailException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the underlying failure as the cause, with its message.
     */
    public EmailException(String message, Throwable cause) {
        super(message, cause);
    }
}
