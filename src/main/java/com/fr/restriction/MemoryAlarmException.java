package com.fr.restriction;

/**
 * Thrown to stop a job when the server's memory use has passed its alarm level.
 */
public class MemoryAlarmException extends RuntimeException {

    /**
     * The error code of a memory alarm, as the text of a number.
     */
    public static final String ERROR_CODE = "11300001";

    public MemoryAlarmException(String message) {
        super(message);
    }

    /**
     * Every memory alarm gives the same code, whatever its message.
     */
    public String errorCode() {
        return ERROR_CODE;
    }
}
