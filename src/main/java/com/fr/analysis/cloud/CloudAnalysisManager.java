package com.fr.analysis.cloud;

import com.fr.log.FineLoggerFactory;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the statistics tasks: each collect task on its cron schedule in an in-memory Quartz
 * scheduler, and keeps the export tasks by name. The scheduler starts with the first collect task
 * and shuts down when the last one is unregistered.
 */
public class CloudAnalysisManager {

    public static final String GROUP = "cloud_analysis";
    /**
     * Key of the job data entry holding the task that CollectJob reads back.
     */
    private static final String TASK = "task";

    private static final Map<String, AnalysisExportTask> EXPORTS = new ConcurrentHashMap<String, AnalysisExportTask>();
    /**
     * Guarded by the class lock. It is null whenever no collect task is scheduled.
     */
    private static Scheduler scheduler;

    /**
     * Schedules the task under its name at the cron expression, replacing a task of that name.
     */
    public static synchronized void registerRecordService(AnalysisCollectTask task, String cron) {
        try {
            if (scheduler == null) {
                Properties props = new Properties();
                props.setProperty("org.quartz.scheduler.instanceName", "CloudAnalysis");
                props.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
                props.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
                // With one worker thread, collect runs never overlap; a due run waits for the one
                // in progress.
                props.setProperty("org.quartz.threadPool.threadCount", "1");
                // Jobs live only in memory and are lost on restart, so tasks must be registered
                // again at start-up.
                props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
                scheduler = new StdSchedulerFactory(props).getScheduler();
                scheduler.start();
            }
            // Deleting first lets a name be registered again with a new task or cron; scheduling
            // over an existing name would fail.
            scheduler.deleteJob(task.getName(), GROUP);
            JobDetail detail = new JobDetail(task.getName(), GROUP, CollectJob.class);
            // The task object itself is stored, so every run calls this same instance.
            detail.getJobDataMap().put(TASK, task);
            scheduler.scheduleJob(detail, new CronTrigger(task.getName(), GROUP, cron));
        } catch (Exception e) {
            // A bad cron or a scheduler failure is logged, not thrown. By then the old job of the
            // name is already deleted.
            FineLoggerFactory.getLogger().error("Cannot schedule " + task.getName() + ": " + e.getMessage(), e);
        }
    }

    public static void registerExportService(AnalysisExportTask task) {
        // A later task of the same name replaces the earlier one. The concurrent map needs no
        // class lock here.
        EXPORTS.put(task.getName(), task);
    }

    /**
     * The export task of the name, or null.
     */
    public static AnalysisExportTask getExportService(String name) {
        return EXPORTS.get(name);
    }

    /**
     * The scheduler the collect tasks run on, or null while none is registered.
     */
    public static synchronized Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * Removes the collect task and the export task of the name; a name with neither is ignored.
     */
    public static synchronized void unregisterService(String name) {
        EXPORTS.remove(name);
        if (scheduler == null) {
            return;
        }
        try {
            scheduler.deleteJob(name, GROUP);
            // Once the group is empty the scheduler is dropped, so the next collect registration
            // builds a new one.
            if (scheduler.getJobNames(GROUP).length == 0) {
                // false: does not wait for a running collect to finish.
                scheduler.shutdown(false);
                scheduler = null;
            }
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error("Cannot unschedule " + name + ": " + e.getMessage(), e);
        }
    }

    /**
     * Runs the collect task held in the job's data.
     */
    public static class CollectJob implements Job {
        /**
         * Quartz makes a new job instance per run, so the task is taken from the merged job data.
         */
        @Override
        public void execute(JobExecutionContext context) {
            ((AnalysisCollectTask) context.getMergedJobDataMap().get(TASK)).collect();
        }
    }
}
