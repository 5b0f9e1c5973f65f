package com.fr.web.session;

import com.fr.log.FineLoggerFactory;

/**
 * Errors of the request being served, as its session reports them.
 */
public class SessionLocalManager {

    private SessionLocalManager() {
    }

    /**
     * Logs the error of the request and gives it back to be thrown.
     */
    public static Exception createLogPackedException(Exception e) {
        FineLoggerFactory.getLogger().error(e.getMessage(), e);
        // The same exception is returned, not wrapped, so callers throw it with its own type.
        return e;
    }
}
