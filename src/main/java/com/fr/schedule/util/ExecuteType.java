package com.fr.schedule.util;

/**
 * The condition that decides whether a fired task runs: none, a formula on the result, or a
 * condition class.
 */
public enum ExecuteType {
    /**
     * These numbers are the stored form that parse reads back, so changing one breaks tasks
     * already saved.
     */
    NONE(0), FORMULA(1), EXECUTECLASS(2);

    private final int type;

    ExecuteType(int type) {
        this.type = type;
    }

    public int toInt() {
        return type;
    }

    /**
     * Returns the type of the given number, or NONE for an unknown number.
     */
    public static ExecuteType parse(int type) {
        for (ExecuteType executeType : values()) {
            if (executeType.type == type) {
                return executeType;
            }
        }
        // An unknown number falls back to NONE, so the task then runs with no condition.
        return NONE;
    }
}
