package com.fr.web;

/**
 * A reportlet could not make its template.
 */
public class WebletException extends Exception {

    /**
     * A fixed id keeps serialized exceptions readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    public WebletException(String message) {
        super(message);
    }

    public WebletException(String message, Throwable cause) {
        super(message, cause);
    }
}
