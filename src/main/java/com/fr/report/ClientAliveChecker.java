package com.fr.report;

import com.fr.report.util.RemoteDesignHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Marks out the remote designers that stopped giving signs of life. It checks every
 * {@code fr.client.alive.interval} milliseconds (default 30 000) for designers silent for longer
 * than {@code fr.client.alive.timeout} milliseconds (default 90 000).
 */
public class ClientAliveChecker {

    private static final ClientAliveChecker INSTANCE = new ClientAliveChecker();

    private ScheduledExecutorService executor;

    private ClientAliveChecker() {
    }

    public static ClientAliveChecker getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        // A second start while running does nothing; the properties are read only when the
        // executor is made.
        if (executor != null) {
            return;
        }
        final long timeout = Long.getLong("fr.client.alive.timeout", 90000L);
        long interval = Long.getLong("fr.client.alive.interval", 30000L);
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ClientAliveChecker");
            // Daemon, so the checker does not keep the JVM alive.
            t.setDaemon(true);
            return t;
        });
        // Fixed delay: the first check waits one interval, and the next starts an interval after
        // the previous ends, so slow checks never overlap.
        executor.scheduleWithFixedDelay(() -> RemoteDesignHelper.expire(timeout), interval, interval, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            // Cleared so that a later start makes a new executor.
            executor = null;
        }
    }

    public synchronized boolean isRunning() {
        return executor != null;
    }
}
