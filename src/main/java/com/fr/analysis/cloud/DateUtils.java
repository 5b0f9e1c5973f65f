package com.fr.analysis.cloud;

import java.util.Calendar;
import java.util.Date;

/**
 * Bounds of the previous calendar month, in the server's time zone.
 */
public class DateUtils {

    /**
     * The first instant of the previous month.
     */
    public static Date getPrevMonthFirst() {
        Calendar calendar = thisMonthFirst();
        // Day 1 exists in every month, so stepping back one month is never clamped.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    /**
     * The last millisecond of the previous month.
     */
    public static Date getPrevMonthLast() {
        Calendar calendar = thisMonthFirst();
        // One millisecond before the first of this month is the last of the previous month,
        // whatever its length.
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    private static Calendar thisMonthFirst() {
        // Uses the default time zone and locale of the server.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
