package com.fr.schedule.util;

/**
 * A run condition given by class name; the task runs only when execute answers true.
 */
public interface ExecuteCondition {

    /**
     * The class is named by text, matching EXECUTECLASS in ExecuteType.
     */
    boolean execute();
}
