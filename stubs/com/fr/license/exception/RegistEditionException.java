/*
 * Stand-in for the licence subsystem's error for a feature that the licence does not hold.
 */
package com.fr.license.exception;

import com.fr.license.function.VT4FR;

public class RegistEditionException extends RuntimeException {

    private final VT4FR function;
    private final boolean hasSession;

    public RegistEditionException(VT4FR function) {
        this(function, false);
    }

    public RegistEditionException(VT4FR function, boolean hasSession) {
        super("The licence does not support " + function);
        this.function = function;
        this.hasSession = hasSession;
    }

    public VT4FR getFunction() {
        return function;
    }

    public boolean hasSession() {
        return hasSession;
    }

    /**
     * Returns the answer to an AJAX request refused for want of the feature: the message under
     * "exception" when the request belongs to a session, else nothing.
     */
    public com.fr.json.JSONObject handleAjax() {
        com.fr.json.JSONObject jo = new com.fr.json.JSONObject();
        if (hasSession) {
            jo.put("exception", getMessage());
        }
        return jo;
    }
}
