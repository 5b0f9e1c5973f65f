package com.fr.schedule.util;

import org.quartz.Trigger;

/**
 * The state of a task's trigger, as Quartz reports it.
 */
public enum ScheduleState {
    /**
     * The numbers are Quartz's own trigger state codes, so parse can take what Quartz reports
     * without any mapping.
     */
    STATE_NONE(Trigger.STATE_NONE),
    STATE_NORMAL(Trigger.STATE_NORMAL),
    STATE_PAUSED(Trigger.STATE_PAUSED),
    STATE_COMPLETE(Trigger.STATE_COMPLETE),
    STATE_ERROR(Trigger.STATE_ERROR),
    STATE_BLOCKED(Trigger.STATE_BLOCKED);

    private final int state;

    ScheduleState(int state) {
        this.state = state;
    }

    public int toInt() {
        return state;
    }

    /**
     * Returns the state of a Quartz trigger state number, or STATE_NONE for an unknown one.
     */
    public static ScheduleState parse(int state) {
        for (ScheduleState scheduleState : values()) {
            if (scheduleState.state == state) {
                return scheduleState;
            }
        }
        // An unknown code cannot be told apart from a trigger that does not exist.
        return STATE_NONE;
    }
}
