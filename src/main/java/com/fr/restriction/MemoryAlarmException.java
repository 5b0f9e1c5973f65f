package com.fr.restriction;

/**
 * Thrown to stop a job when the server's memory use has passed its alarm level.
 */
public class MemoryAlarmException extends RuntimeException {

    public MemoryAlarmException(String message) {
        super(message);
    }
}
