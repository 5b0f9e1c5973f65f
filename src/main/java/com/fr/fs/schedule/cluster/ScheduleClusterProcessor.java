package com.fr.fs.schedule.cluster;

import com.fr.schedule.task.ScheduleTask;
import org.quartz.JobExecutionContext;

/**
 * The cluster plug-in of the schedule: hands runs to other members, loads tasks from the
 * cluster's store, records run logs and tells members to take new files. Absent unless the plug-in
 * is installed.
 */
public interface ScheduleClusterProcessor {

    String XML_TAG = "ScheduleClusterProcessor";

    /**
     * Whether the run was handed to another member, so this member does not run it.
     */
    boolean scheduledDispatchToMember(JobExecutionContext context);

    Object getLoadClass(Class clazz, long id);

    void recordScheduleInfo(ScheduleTask task, String text, String ip, Object extra);

    void recordScheduleError(ScheduleTask task, String text, Throwable e, String ip, Object extra);

    void notifyHostSyncFile(String file, boolean test);
}
