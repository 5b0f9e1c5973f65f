package com.fr.fs.schedule;

import com.fr.module.Activator;
import com.fr.schedule.entry.EntryManager;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.db.DBContext;

/**
 * Starts the schedule over the platform database when the server starts, schedules every stored
 * task again, and stops the scheduler when the server stops.
 */
public class ScheduleActivator extends Activator {

    public void start() {
        try {
            ScheduleContext.start(leftFindSingleton(DBContext.class));
        } catch (Exception e) {
            ScheduleLogUtils.error(e);
            // Without a started context no task can be scheduled, so the stored tasks are left
            // unloaded.
            return;
        }
        for (Object task : ScheduleContext.createDAOSession().list(ScheduleTask.class)) {
            // Each task is tried on its own, so one that fails is logged and the rest still load.
            try {
                EntryManager.transferTask((ScheduleTask) task);
            } catch (Exception e) {
                ScheduleLogUtils.error(e);
            }
        }
    }

    public void stop() {
        ScheduleContext.stop();
    }
}
