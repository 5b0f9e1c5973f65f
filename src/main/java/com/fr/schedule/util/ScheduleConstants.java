package com.fr.schedule.util;

/**
 * Names shared by the schedule's jobs and result folders.
 */
public class ScheduleConstants {

    /**
     * The folder, inside a run's folder, that holds the results of the run made for no user.
     */
    public static final String PUBLIC_RESULT_DIRECTORY = "public";

    /**
     * The format of the run folder's name, taken from the fire time.
     */
    public static final String TIME_DIRECTORY_FORMAT = "yyyy-MM-dd_HH-mm-ss";
}
