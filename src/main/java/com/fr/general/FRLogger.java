package com.fr.general;

import com.fr.log.FineLoggerFactory;

/**
 * The server's logger, as the older API names it; it writes through FineLoggerFactory's logger.
 */
public class FRLogger {

    /**
     * One logger for the server; it holds no state.
     */
    private static final FRLogger INSTANCE = new FRLogger();

    public static FRLogger getLogger() {
        return INSTANCE;
    }

    public void info(String message) {
        // The logger is looked up on each call, so it follows whatever FineLoggerFactory returns
        // at that time.
        FineLoggerFactory.getLogger().info(message);
    }

    public void error(String message, Throwable e) {
        FineLoggerFactory.getLogger().error(message, e);
    }
}
