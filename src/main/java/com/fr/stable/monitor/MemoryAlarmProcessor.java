package com.fr.stable.monitor;

import com.fr.restriction.MemoryAlarmException;

/**
 * Stops long jobs when the heap in use passes the alarm level, the setting
 * {@code fr.memory.alarm.ratio} of the maximum heap (default 0.95).
 */
public class MemoryAlarmProcessor {

    /**
     * Throws when the heap in use has passed the alarm level.
     */
    public void interruptIfConditionMet() {
        Runtime runtime = Runtime.getRuntime();
        // The setting is read on each call, so a change takes effect at once; a value that is not
        // a number throws NumberFormatException.
        double ratio = Double.parseDouble(System.getProperty("fr.memory.alarm.ratio", "0.95"));
        // Heap in use is the heap reserved so far minus its free part.
        long used = runtime.totalMemory() - runtime.freeMemory();
        // For example, a 1000 MB maximum at 0.95 raises the alarm once more than 950 MB is in use.
        if (used > runtime.maxMemory() * ratio) {
            throw new MemoryAlarmException("Memory in use " + used + " passed the alarm level of " + ratio + " of " + runtime.maxMemory());
        }
    }
}
