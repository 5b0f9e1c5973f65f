package com.fr.io.exporter.excel.direct;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs direct Excel exports; requests with the same key (template, query and columns) that
 * arrive while one is running share its result instead of querying again. The creator hands the
 * bytes over weakly held, so they are taken at once.
 */
public class DirectExcelExportPool {

    private static final DirectExcelExportPool INSTANCE = new DirectExcelExportPool();

    private final Map<String, FutureTask<byte[]>> running = new ConcurrentHashMap<String, FutureTask<byte[]>>();

    private DirectExcelExportPool() {
    }

    public static DirectExcelExportPool getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the workbook that the creator makes to the stream.
     */
    public void export(WorkbookDataCreator creator, OutputStream out) throws Exception {
        String key = creator.getKey();
        // Built before the lookup so putIfAbsent can publish it. A task that loses the race is
        // never run.
        FutureTask<byte[]> task = new FutureTask<byte[]>(() -> creator.create().get());
        // Only the first request for a key runs the query. Later ones wait on that request's task.
        FutureTask<byte[]> shared = running.putIfAbsent(key, task);
        byte[] data;
        if (shared == null) {
            try {
                task.run();
                data = take(task);
            } finally {
                // Removed on success or failure, so a later request with the same key queries
                // again instead of getting an old result.
                running.remove(key);
            }
        } else {
            // This request's creator is never run, so it is disposed here.
            creator.dispose();
            data = take(shared);
        }
        if (data == null) {
            throw new Exception("The exported workbook was reclaimed before it was written.");
        }
        out.write(data);
        out.flush();
    }

    private static byte[] take(FutureTask<byte[]> task) throws Exception {
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Unwraps the failure so callers see the creator's own exception. An Error stays
            // wrapped in the ExecutionException.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
