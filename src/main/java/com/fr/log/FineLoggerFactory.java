package com.fr.log;

/**
 * Gives the program's logger.
 */
public class FineLoggerFactory {

    /**
     * One logger for the whole program, so the console appender check runs once.
     */
    private static final FineLogger LOGGER = new FineLogger();

    public static FineLogger getLogger() {
        return LOGGER;
    }
}
