package com.fr.stable;

/**
 * An error of the server that carries a code telling its kind.
 */
public class FRException extends RuntimeException {

    private final int code;

    public FRException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * The code given at construction; callers decide what each code means.
     */
    public int getErrorCode() {
        return code;
    }
}
