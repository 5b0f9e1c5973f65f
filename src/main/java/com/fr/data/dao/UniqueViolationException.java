package com.fr.data.dao;

/**
 * Thrown when a write would give two rows the same values in a unique column group.
 */
public class UniqueViolationException extends DAOException {

    public UniqueViolationException(String message, Throwable cause) {
        // The message and cause pass unchanged to DAOException.
        super(message, cause);
    }
}
