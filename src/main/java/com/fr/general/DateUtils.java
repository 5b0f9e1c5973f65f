package com.fr.general;

import java.text.SimpleDateFormat;

/**
 * Date formats and helpers.
 */
public class DateUtils {

    /**
     * Time of day, {@code HH:mm:ss}. Shared: read its pattern, or format under a lock.
     */
    public static final SimpleDateFormat TIMEFORMAT = new SimpleDateFormat("HH:mm:ss");

    private DateUtils() {
    }
}
