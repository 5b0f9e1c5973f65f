package com.fr.json;

/**
 * Thrown when a JSON value can't be read or built.
 */
public class JSONException extends org.json.JSONException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }

    /**
     * Keeps the cause, so the underlying org.json failure stays in the stack trace.
     */
    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
