package com.fr.fs.schedule;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.schedule.output.ClassOutputFileAction;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.FTPTransmission;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.PrintRWorkbookAction;
import com.fr.schedule.output.PushOutputFileAction;
import com.fr.schedule.output.ScheduleMessageAction;
import com.fr.schedule.output.ScheduleSMSAction;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.db.DBProvider;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The schedule's runtime: the tables of tasks, outputs and actions in the platform database, and
 * the Quartz scheduler (in memory) that fires the tasks. Started by ScheduleActivator.
 */
public class ScheduleContext {

    /**
     * Keyed by bean class in the order listed; a later mapper of the same class would replace an
     * earlier one.
     */
    private static final Map<Class, ObjectTableMapper> MAPPERS = new LinkedHashMap<Class, ObjectTableMapper>();

    static {
        ObjectTableMapper[] mappers = new ObjectTableMapper[]{
                ScheduleTask.OBJECT_MAPPER, ScheduledOutput.OBJECT_MAPPER, FileActionList.OBJECT_MAPPER,
                EmailNotification.OBJECT_MAPPER, FTPTransmission.OBJECT_MAPPER, PrintRWorkbookAction.OBJECT_MAPPER,
                ClassOutputFileAction.OBJECT_MAPPER, PushOutputFileAction.OBJECT_MAPPER,
                ScheduleSMSAction.OBJECT_MAPPER, ScheduleMessageAction.OBJECT_MAPPER,
                ScheduleLinkOutput.OBJECT_MAPPER, URLEntry.TABLE_MAPPER, FileEntry.TABLE_MAPPER
        };
        for (ObjectTableMapper mapper : mappers) {
            MAPPERS.put(mapper.getBeanClass(), mapper);
        }
    }

    /**
     * Volatile so getScheduler and createDAOSession, which take no lock, see what start and stop
     * last set.
     */
    private static volatile DBProvider provider;
    private static volatile Scheduler scheduler;
    /**
     * Touched only inside the synchronized start and stop, so it needs no volatile.
     */
    private static Connection keeper;

    /**
     * Opens the schedule over the database and starts the scheduler. One connection stays open
     * until stop, so that an embedded database stays open between sessions.
     */
    public static synchronized void start(DBProvider dbProvider) throws SchedulerException, SQLException {
        provider = dbProvider;
        keeper = dbProvider.getConnection();
        Properties props = new Properties();
        props.setProperty("org.quartz.scheduler.instanceName", "ReportSchedule");
        // Keeps Quartz from checking online for a newer version at start.
        props.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
        props.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        // At most this many task runs at once; taken from the fr.schedule.threads system property,
        // 5 when unset.
        props.setProperty("org.quartz.threadPool.threadCount", System.getProperty("fr.schedule.threads", "5"));
        // Jobs and triggers live only in memory and are gone after stop, which is why
        // ScheduleActivator schedules the stored tasks again at start.
        props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        scheduler = new StdSchedulerFactory(props).getScheduler();
        scheduler.start();
    }

    /**
     * Stops the scheduler, letting no new run start and waiting for the runs under way, and lets
     * the database close.
     */
    public static synchronized void stop() {
        if (scheduler != null) {
            try {
                scheduler.shutdown(true);
            } catch (SchedulerException e) {
                ScheduleLogUtils.error(e);
            }
            // Cleared even when shutdown threw, so getScheduler gives null after stop.
            scheduler = null;
        }
        if (keeper != null) {
            try {
                keeper.close();
            } catch (SQLException e) {
                ScheduleLogUtils.error(e);
            }
            keeper = null;
        }
    }

    /**
     * A new session over the schedule's tables.
     */
    public static DataAccessObjectSession createDAOSession() {
        // The provider is null until start has run.
        return new DataAccessObjectSession(provider, MAPPERS, DatabaseAction.NORMAL);
    }

    public static Scheduler getScheduler() {
        return scheduler;
    }
}
