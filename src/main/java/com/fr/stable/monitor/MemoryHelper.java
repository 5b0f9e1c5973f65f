package com.fr.stable.monitor;

/**
 * Access to the server's memory watch.
 */
public class MemoryHelper {

    /**
     * One processor, shared by every caller; it keeps no state.
     */
    private static final MemoryAlarmProcessor PROCESSOR = new MemoryAlarmProcessor();

    private MemoryHelper() {
    }

    public static MemoryAlarmProcessor getMemoryAlarmProcessor() {
        return PROCESSOR;
    }
}
