package com.fr.restriction;

/**
 * Thrown to stop a job when the server's memory use has passed its alarm level.
 */
public class MemoryAlarmException extends RuntimeException {

    public MemoryAlarmException(String message) {
        super(message);
    }

    /**
     * The error code of a memory alarm, as the text of a number.
     */
    public static final String ERROR_CODE = "11300001";

    public String errorCode() {
        return ERROR_CODE;
    }
}
