package com.fr.plugin.chart.vanchart;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The queue of chart images to render for an export: the tasks run one after another on a
 * background thread, so the export goes on while the render server draws.
 */
public class ExportImageManager {

    private static final ExportImageManager INSTANCE = new ExportImageManager();

    /**
     * A single thread, so the queued tasks never overlap and run in the order they were added.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "chart-export-image");
        // A daemon thread, so a pending export never keeps the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static ExportImageManager getInstance() {
        return INSTANCE;
    }

    private ExportImageManager() {
    }

    /**
     * Queues the task to run after those queued before it.
     */
    public void addToQueue(Runnable task) {
        queue.execute(task);
    }
}
