package com.fr.decision.base.util;

import java.util.UUID;

/**
 * Makes ids.
 */
public class UUIDUtil {

    /**
     * A new random id.
     */
    public static String generate() {
        // A random UUID in its 36-character hyphenated text form.
        return UUID.randomUUID().toString();
    }
}
