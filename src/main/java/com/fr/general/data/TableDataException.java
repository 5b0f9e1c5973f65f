package com.fr.general.data;

/**
 * Thrown when a data set's rows can't be read.
 */
public class TableDataException extends Exception {

    public TableDataException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause in the stack trace.
     */
    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
