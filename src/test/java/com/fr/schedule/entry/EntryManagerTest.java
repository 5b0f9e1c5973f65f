package com.fr.schedule.entry;

import com.fr.fs.schedule.ScheduleActivator;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.json.JSONObject;
import com.fr.module.Module;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleState;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.Scheduler;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One server is shared by the whole class, and getTasks(0) and getAllTaskNames are checked for
 * exact contents, so every test must remove the tasks and jobs it adds.
 */
class EntryManagerTest {

    private static Module root;

    @BeforeAll
    static void startServer(@TempDir Path workspace) {
        // Each run gets a fresh in-memory database, so tasks from an earlier run never show up in
        // the listings.
        System.setProperty("fr.db.url", "jdbc:hsqldb:mem:" + UUID.randomUUID());
        root = ServerStart.start(workspace.toString(), new ScheduleActivator());
    }

    @AfterAll
    static void stopServer() {
        root.stop();
        // Cleared after stop so a later class that starts a server does not pick up this database.
        System.clearProperty("fr.db.url");
    }

    static String path(String name) {
        return "demo/" + name + ".cpt";
    }

    /**
     * The config has one cron trigger and one simple trigger, so the job ends up with two
     * triggers. repeatTimes is the retry cap that the retry test varies.
     */
    static JSONObject task(String name, String repeatTimes) throws Exception {
        return new JSONObject("{\"name\":\"" + name + "\",\"reportletPath\":\"" + path(name) + "\",\"executeType\":0,\"showType\":1,"
                + "\"repeatTime\":\"1\",\"repeatTimes\":\"" + repeatTimes + "\",\"fileClearCount\":3,\"resultURL\":\"http://host/ReportServer\","
                + "\"triggerGroup\":[{\"type\":\"cron\",\"expression\":\"0 0 8 * * ?\"},{\"type\":\"simple\",\"repeatInterval\":86400000}],"
                + "\"transmitParameters\":[{\"name\":\"area\",\"value\":\"east\"}],"
                + "\"userGroup\":{\"users\":[{\"username\":\"anna\",\"email\":\"anna@example.com\"}]},"
                + "\"scheduledOutput\":{\"baseFileName\":\"sales\",\"outputFileFormat\":{\"format\":1},"
                + "\"outputFileActionList\":{\"emailNotification\":{\"subject\":\"s\",\"showLink\":true}}}}");
    }

    /**
     * Deletes the task and the jobs of its runs out of turn, which delTasks leaves to fire.
     */
    private static void deleteAll(ScheduleTask task) throws Exception {
        EntryManager.delTasks(String.valueOf(task.getId()));
        Scheduler scheduler = ScheduleContext.getScheduler();
        // Run and retry jobs sit in the group named by the reportlet path, so emptying that group
        // removes them.
        for (String job : scheduler.getJobNames(task.getReportletPath())) {
            scheduler.deleteJob(job, task.getReportletPath());
        }
    }

    @Test
    void addListUpdatePauseAndDeleteATask() throws Exception {
        Scheduler scheduler = ScheduleContext.getScheduler();
        ScheduleTask added = EntryManager.addOrUpdateTask(task("daily report", "2"));
        assertNotNull(scheduler.getJobDetail("daily report", path("daily report")));
        assertEquals(2, scheduler.getTriggersOfJob("daily report", path("daily report")).length);
        assertEquals("daily report", EntryManager.getTasks(0).getJSONObject(0).getString("name"));
        assertTrue(EntryManager.getAllTaskNames().toList().contains("daily report"));
        EmailNotification email = added.getScheduledOutput().getOutputFileActionList().getEmailNotification();
        assertEquals("anna@example.com", email.getToAddress());
        assertEquals("http://host/ReportServer?op=sch&taskName=daily%20report", email.getResultURL(), "encoded as the mounted entry's link");

        // Passing the old id makes this an update. The job is re-keyed under the new name and
        // path, and the old key goes away.
        ScheduleTask updated = EntryManager.addOrUpdateTask(task("nightly", "2").put("id", added.getId()));
        assertEquals(added.getId(), updated.getId());
        assertNull(scheduler.getJobDetail("daily report", path("daily report")));
        assertNotNull(scheduler.getJobDetail("nightly", path("nightly")));
        assertEquals(Arrays.asList("nightly"), EntryManager.getAllTaskNames().toList());

        // stateJob toggles: the first call pauses the task and the second resumes it.
        assertEquals(ScheduleState.STATE_PAUSED, EntryManager.stateJob(added.getId()));
        assertEquals(ScheduleState.STATE_NORMAL, EntryManager.stateJob(added.getId()));

        EntryManager.delTasks(String.valueOf(added.getId()));
        assertNull(ScheduleContext.createDAOSession().load(ScheduleTask.class, added.getId()));
        assertNull(scheduler.getJobDetail("nightly", path("nightly")));
        assertEquals(0, EntryManager.getTasks(0).length());
    }

    @Test
    void aTaskRunsNowOnlyOnceAtATime() throws Exception {
        ScheduleTask task = EntryManager.addOrUpdateTask(task("once", "2"));
        Scheduler scheduler = ScheduleContext.getScheduler();
        // Standby keeps the run-now job from firing and finishing, so the second call still finds
        // it waiting.
        scheduler.standby();
        try {
            assertTrue(EntryManager.onceStartTask(task.getId()));
            assertFalse(EntryManager.onceStartTask(task.getId()), "a run now is still waiting");
            // The task's own job plus the one run-now job.
            assertEquals(2, scheduler.getJobNames(path("once")).length);
        } finally {
            // The waiting run-now job is deleted before the scheduler starts again, so it never
            // fires into later tests.
            deleteAll(task);
            scheduler.start();
        }
    }

    @Test
    void retriesStopAfterTheRepeatTimes() throws Exception {
        ScheduleTask task = EntryManager.addOrUpdateTask(task("retried", "1"));
        Scheduler scheduler = ScheduleContext.getScheduler();
        try {
            // With repeatTimes 1, the first retry adds a job and raises the count to 1, and the
            // second call adds nothing.
            EntryManager.reStartTask(task, 60000);
            assertEquals(1, task.getCounts());
            assertEquals(2, scheduler.getJobNames(path("retried")).length, "the task's job and one retry");
            EntryManager.reStartTask(task, 60000);
            assertEquals(2, scheduler.getJobNames(path("retried")).length, "no retry past the repeat times");

            // Resetting the count isolates the rule for 0: even from a count of zero no retry is
            // added.
            task.setCounts(0);
            task.setRepeatTimes("0");
            EntryManager.reStartTask(task, 60000);
            assertEquals(2, scheduler.getJobNames(path("retried")).length, "no retry at all for 0");
        } finally {
            deleteAll(task);
        }
    }
}
