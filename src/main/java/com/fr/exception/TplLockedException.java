package com.fr.exception;

/**
 * Thrown when a template is read while it is locked, as an encrypted template is without its key.
 */
public class TplLockedException extends Exception {

    /**
     * Checked, so code that reads templates must catch or declare it.
     */
    public TplLockedException(String message) {
        super(message);
    }
}
