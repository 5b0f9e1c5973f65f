package com.fr.report.util;

import com.fr.workspace.server.WorkspaceServerContext;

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
        USERS.entrySet().removeIf(e -> now - e.getValue() > timeoutMillis);
    }

    /**
     * Whether the remote designer of the current call may read or change the workspace file: every
     * path outside the reportlets folder, and the templates the designer's authorities cover.
     * Calls from no remote connection are the server's own and may touch everything.
     */
    public static boolean access(String path) {
        if (path == null || !(path.equals(REPORTLETS) || path.startsWith(REPORTLETS + "/"))) {
            return path != null;
        }
        return checkAuth(path);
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
