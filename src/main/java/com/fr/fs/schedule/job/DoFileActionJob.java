package com.fr.fs.schedule.job;

import com.fr.general.FRLogger;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.OutputFileAction;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.util.List;

/**
 * Runs the output file actions of a task on the files of a run, and records how each went.
 */
public class DoFileActionJob {

    /**
     * Hands each action of the task's output the files it deals with; an action that fails is
     * recorded and the others still run.
     */
    public static void doFileAction(ScheduleTask task, List<File> files) {
        ScheduledOutput output = task.getScheduledOutput();
        // With no output or no action list nothing runs and nothing is recorded.
        if (output == null || output.getOutputFileActionList() == null) {
            return;
        }
        // A list read from the database holds its actions in its slots only until it is synced.
        if (output.getOutputFileActionList().isEmpty()) {
            output.synFileActionList();
        }
        // Made once and shared, so every action picks its own files from the same run.
        File[] fileArray = files.toArray(new File[files.size()]);
        FileActionList actions = output.getOutputFileActionList();
        for (int i = 0; i < actions.size(); i++) {
            OutputFileAction action = (OutputFileAction) actions.get(i);
            try {
                File[] toDeal = action.getFilesToDealWith(fileArray);
                // Null means the action has nothing to deal with; it is still recorded as a
                // success.
                if (toDeal != null) {
                    action.doFileAction(toDeal);
                }
                // Inside the try, so an action that throws is recorded as failed only.
                recordSuccess(task, action.getJsonTag());
            } catch (Exception e) {
                // The error lists all the run's files, not only those the action took.
                recordError(task, e, files, action.getJsonTag());
            }
        }
    }

    /**
     * Records that the task's action (or its mail to the user) was done.
     */
    public static void recordSuccess(ScheduleTask task, String name) {
        // The Action part is left out when the name is blank.
        String text = ScheduleLogUtils.combineByColon(task.getName(), "success") + (StringUtils.isBlank(name) ? "" : ScheduleLogUtils.combineByBrackets("Action", name));
        FineLoggerFactory.getLogger().info(text);
        // The cast picks the overload that takes an FRLogger.
        OperateMonitorUtils.scheduleInfo((FRLogger) null, task, text);
    }

    /**
     * Records that the task's action (or its mail to the user) failed on the files.
     */
    public static void recordError(ScheduleTask task, Exception e, List files, String name) {
        String text = ScheduleLogUtils.combineByColon(task.getName(), "failed") + (StringUtils.isBlank(name) ? "" : ScheduleLogUtils.combineByBrackets("Action", name))
                + ScheduleLogUtils.combineByBrackets("Files", files);
        // A null message shows as "null" in the text.
        FineLoggerFactory.getLogger().error(text + " " + e.getMessage(), e);
        OperateMonitorUtils.scheduleError((FRLogger) null, task, text, e);
    }
}
