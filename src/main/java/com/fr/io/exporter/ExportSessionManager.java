package com.fr.io.exporter;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks which sessions are exporting in which format, so the page can poll until an export ends.
 */
public class ExportSessionManager {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final ExportSessionManager INSTANCE = new ExportSessionManager();

    /**
     * A concurrent set, so request threads can mark and unmark sessions without locking.
     */
    private final Set<String> exporting = ConcurrentHashMap.newKeySet();

    private ExportSessionManager() {
    }

    public static ExportSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Marks the session as exporting in the format; marking it again changes nothing.
     */
    public void addExportSession(String sessionID, String format) {
        exporting.add(key(sessionID, format));
    }

    public void removeExportSession(String sessionID, String format) {
        // Removing a pair that is not marked does nothing.
        exporting.remove(key(sessionID, format));
    }

    public boolean isExporting(String sessionID, String format) {
        return exporting.contains(key(sessionID, format));
    }

    private static String key(String sessionID, String format) {
        // Example: session "a" and format "pdf" give the key "a/pdf".
        return sessionID + "/" + format;
    }
}
