package com.fr.web.output.exception;

/**
 * Thrown when a cell can't be written out.
 */
public class OutputException extends Exception {

    /**
     * Keeps the cause, so the failure behind the cell that couldn't be written stays traceable.
     */
    public OutputException(String message, Throwable cause) {
        super(message, cause);
    }
}
