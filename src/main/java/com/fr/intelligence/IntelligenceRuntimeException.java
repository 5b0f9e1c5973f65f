package com.fr.intelligence;

/**
 * A runtime error that carries an error code for the client.
 */
public abstract class IntelligenceRuntimeException extends RuntimeException {

    /**
     * The message is the exception's own; the client's code comes from errorCode().
     */
    public IntelligenceRuntimeException(String message) {
        super(message);
    }

    /**
     * The code shown with the error.
     */
    public abstract String errorCode();
}
