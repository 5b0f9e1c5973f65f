package com.fr.fs.cache.tabledata;

import com.fr.log.FineLoggerFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A worker thread of the table-data back-end: it runs the actions handed to it one after another,
 * in the order they came. It is a daemon, so it never keeps the server's process alive.
 */
public class TableDataSyncThread extends Thread {

    /**
     * A piece of work for the thread.
     */
    public interface Action {
        void work();
    }

    /**
     * Created without a capacity, so offer in triggerWork returns at once rather than making the
     * caller wait.
     */
    private final BlockingQueue<Action> actions = new LinkedBlockingQueue<Action>();

    public TableDataSyncThread() {
        super("TableDataSyncThread");
        setDaemon(true);
    }

    /**
     * Queues the action; the thread runs it after those queued before.
     */
    public void triggerWork(Action action) {
        actions.offer(action);
    }

    @Override
    public void run() {
        while (true) {
            Action action;
            try {
                action = actions.take();
            } catch (InterruptedException e) {
                // An interrupt ends the thread, and actions still in the queue are not run.
                return;
            }
            try {
                action.work();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
