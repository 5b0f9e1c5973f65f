package com.fr.data.dao;

/**
 * Thrown when the data-access layer cannot read or write the database.
 */
public class DAOException extends RuntimeException {

    /**
     * This exception is unchecked, so callers are not forced to catch it.
     */
    public DAOException(String message) {
        super(message);
    }

    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
