package com.fr.fs.schedule.job;

import com.fr.fs.schedule.ScheduleActivator;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.json.JSONObject;
import com.fr.module.Module;
import com.fr.schedule.entry.EntryManager;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ExecuteCondition;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.Scheduler;

import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs tasks with executeType 2, which ask the class named in executeClass before each run.
 */
class ReportletJobTest {

    private static Module root;
    /**
     * These fields are static because the scheduler creates Condition from its class name alone.
     * Static fields are the only way it can reach the test's latch and answer.
     */
    static CountDownLatch asked;
    static boolean answer;

    public static class Condition implements ExecuteCondition {
        public boolean execute() {
            asked.countDown();
            return answer;
        }
    }

    @BeforeAll
    static void startServer(@TempDir Path workspace) {
        // A new in-memory database name for each class, so no tasks or jobs carry over from
        // another test class.
        System.setProperty("fr.db.url", "jdbc:hsqldb:mem:" + UUID.randomUUID());
        root = ServerStart.start(workspace.toString(), new ScheduleActivator());
    }

    @AfterAll
    static void stopServer() {
        root.stop();
        System.clearProperty("fr.db.url");
    }

    /**
     * Adds a task run now on the condition class's answer, and waits until the class was asked
     * and the run is over; returns the jobs of the task's group.
     */
    private static String[] runOnCondition(String name, boolean conditionAnswer) throws Exception {
        asked = new CountDownLatch(1);
        answer = conditionAnswer;
        String path = "demo/" + name + ".cpt";
        ScheduleTask task = EntryManager.addOrUpdateTask(new JSONObject("{\"name\":\"" + name + "\",\"reportletPath\":\"" + path + "\","
                + "\"executeType\":2,\"executeClass\":\"" + Condition.class.getName() + ".class\",\"repeatTime\":\"5\",\"repeatTimes\":\"3\","
                + "\"triggerGroup\":[{\"type\":\"once\"}],\"transmitParameters\":[],\"scheduledOutput\":{\"baseFileName\":\"r\"}}"));
        assertTrue(asked.await(10, TimeUnit.SECONDS), "the condition class is asked when the task fires");
        Scheduler scheduler = ScheduleContext.getScheduler();
        // The latch only shows that the condition was asked. The jobs are read once nothing is
        // executing, after at most 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && scheduler.getCurrentlyExecutingJobs().size() > 0; i++) {
            Thread.sleep(100);
        }
        // Jobs are grouped under the reportlet path. Each test uses its own name, so it sees only
        // its own jobs.
        String[] jobs = scheduler.getJobNames(path);
        // The task and any pending retry are removed. Otherwise a retry could fire later, while
        // another test's latch and answer are set.
        EntryManager.delTasks(String.valueOf(task.getId()));
        for (String job : jobs) {
            scheduler.deleteJob(job, path);
        }
        return jobs;
    }

    @Test
    void aRunRefusedByItsConditionIsRetried() throws Exception {
        String[] jobs = runOnCondition("refused", false);
        assertEquals(1, jobs.length, "the fired once-job is gone and a retry is scheduled");
        assertTrue(jobs[0].startsWith("refused"));
    }

    @Test
    void aRunAllowedByItsConditionGoesOn() throws Exception {
        assertEquals(0, runOnCondition("allowed", true).length, "no retry");
    }
}
