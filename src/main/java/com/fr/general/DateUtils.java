package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formats and helpers.
 */
public class DateUtils {

    /**
     * Time of day, {@code HH:mm:ss}. Shared: read its pattern, or format under a lock.
     */
    public static final SimpleDateFormat TIMEFORMAT = new SimpleDateFormat("HH:mm:ss");

    /**
     * Date and time as one word, {@code yyyyMMddHHmmss}, for file names. Shared: format under a
     * lock.
     */
    public static final SimpleDateFormat DATEFORMAT1 = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * The date and time as {@code yyyy-MM-dd HH:mm:ss}.
     */
    public static String getDate2LStr(Date date) {
        // A new format on each call, so threads never share one.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private DateUtils() {
    }
}
