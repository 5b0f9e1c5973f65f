package com.fr.report.util;

import com.fr.workspace.server.WorkspaceServerContext;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the remote designers that are in (by their connection id, with the time of their last
 * sign of life) and checks the remote designer's access to workspace files.
 */
public class RemoteDesignHelper {

    private static final String REPORTLETS = "reportlets";

    private static final Map<String, Long> USERS = new ConcurrentHashMap<String, Long>();

    public static void userIn(String id) {
        USERS.put(id, System.currentTimeMillis());
    }

    /**
     * Notes a sign of life of a designer that is in.
     */
    public static void userBeat(String id) {
        // computeIfPresent keeps a beat from bringing back a designer who is out or has been
        // expired.
        USERS.computeIfPresent(id, (k, v) -> System.currentTimeMillis());
    }

    public static void userOut(String id) {
        USERS.remove(id);
    }

    public static boolean isOnline(String id) {
        return USERS.containsKey(id);
    }

    /**
     * Marks out the designers whose last sign of life is older than the timeout.
     */
    public static void expire(long timeoutMillis) {
        long now = System.currentTimeMillis();
        // A designer whose last sign of life is exactly timeoutMillis old stays in.
        USERS.entrySet().removeIf(e -> now - e.getValue() > timeoutMillis);
    }

    /**
     * Whether the remote designer of the current call may read or change the workspace file: every
     * path outside the reportlets folder, and the templates the designer's authorities cover.
     * Calls from no remote connection are the server's own and may touch everything.
     */
    public static boolean access(String path) {
        // A null path is refused. The folder test runs on the normalized form, so
        // "a/../reportlets/x" counts as inside the folder and "reportlets2/x" counts as outside.
        // checkAuth still gets the path as given.
        String normal = path == null ? null : normalize(path);
        if (normal == null || !(normal.equals(REPORTLETS) || normal.startsWith(REPORTLETS + "/"))) {
            return path != null;
        }
        return checkAuth(path);
    }

    private static String normalize(String path) {
        Deque<String> parts = new ArrayDeque<String>();
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                // A ".." at the top is dropped, so the result never climbs above the root.
                parts.pollLast();
                continue;
            }
            parts.addLast(part);
        }
        // Locale.ROOT keeps the folder test the same on every server locale. For example,
        // ".\ReportLets\a.cpt" becomes "reportlets/a.cpt".
        return String.join("/", parts).toLowerCase(Locale.ROOT);
    }

    /**
     * Whether the remote designer of the current call holds an authority over the path.
     */
    public static boolean checkAuth(String path) {
        if (WorkspaceServerContext.currentConnection() == null) {
            return true;
        }
        return RemoteDesignAuthHelper.hasAuthority(WorkspaceServerContext.currentConnection().getUserName(), path);
    }
}
