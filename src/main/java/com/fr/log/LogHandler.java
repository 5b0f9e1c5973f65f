package com.fr.log;

/**
 * Hands a log appender to the logger.
 */
public interface LogHandler<T> {

    /**
     * FineLogger passes whatever this returns to both adding and removing the appender.
     */
    T getHandler();
}
