package com.fr.general;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The server's default formats.
 */
public class DefaultValues {

    /**
     * Returns a new format for dates with time of day, {@code yyyy-MM-dd HH:mm:ss}.
     */
    public DateFormat getDateTimeFormat() {
        // A new format on each call, so a caller may change it or use it without sharing.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
