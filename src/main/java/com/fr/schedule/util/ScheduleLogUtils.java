package com.fr.schedule.util;

import com.fr.log.FineLoggerFactory;

/**
 * Logging of the schedule: errors and the short status texts of a run.
 */
public class ScheduleLogUtils {

    public static void error(Throwable e) {
        // The full stack trace is logged even when the message is null.
        FineLoggerFactory.getLogger().error(e.getMessage(), e);
    }

    public static void info(String message) {
        FineLoggerFactory.getLogger().info(message);
    }

    /**
     * Joins a name and a text with a colon, for example "Action:Failed".
     */
    public static String combineByColon(String name, String text) {
        return name + ":" + text;
    }

    /**
     * Puts a name and a value in brackets, for example "(RESTART:2)".
     */
    public static String combineByBrackets(String name, Object value) {
        // The value goes in by string concatenation, so a null value shows as "null".
        return "(" + name + ":" + value + ")";
    }
}
