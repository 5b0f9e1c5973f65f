package com.fr.stable;

/**
 * Thrown when a formula can't be evaluated.
 */
public class UtilEvalError extends Exception {

    /**
     * A checked exception, so callers of evaluation must catch or declare it.
     */
    public UtilEvalError(String message) {
        super(message);
    }

    public UtilEvalError(String message, Throwable cause) {
        super(message, cause);
    }
}
