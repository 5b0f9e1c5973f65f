package com.fr.fs.web.platform.entry;

/**
 * What a report-process entry opens: the tasks to deal with, the processes to manage, or a new
 * task.
 */
public enum ProcessTypes {
    /**
     * The numbers come from ReportProcessEntry, so changing those constants changes how stored
     * entries parse.
     */
    DEAL_PROCESS_TASK(ReportProcessEntry.DEAL_PROCESS_TASK),
    MANAGE_REPORT_PROCESS(ReportProcessEntry.MANAGE_REPORT_PROCESS),
    CREATE_PROCESS_TASK(ReportProcessEntry.CREATE_PROCESS_TASK);

    private final int type;

    ProcessTypes(int type) {
        this.type = type;
    }

    public int toInt() {
        return type;
    }

    /**
     * The process type of the number, or null when no type has it.
     */
    public static ProcessTypes parse(int type) {
        for (ProcessTypes each : values()) {
            if (each.type == type) {
                return each;
            }
        }
        // Unlike ShowType.parse there is no fallback: callers must handle null.
        return null;
    }
}
