package com.fr.fs;

/**
 * Checks on role ids.
 */
public class RoleCheckUtils {

    /**
     * Whether the id is negative, i.e. names no stored role.
     */
    public static boolean isNegativeID(long id) {
        // Zero is not negative, so an id of 0 gives false.
        return id < 0;
    }
}
