package com.fr.workspace;

import com.fr.workspace.resource.LocalWorkResource;
import com.fr.workspace.resource.WorkResource;

/**
 * Holds the workspace the server works in.
 */
public class WorkContext {

    /**
     * Volatile, so a switch made on one thread is seen by every request thread.
     */
    private static volatile Workspace current;

    public static Workspace getCurrent() {
        return current;
    }

    public static void switchTo(Workspace workspace) {
        current = workspace;
    }

    /**
     * The files of the current workspace.
     */
    public static WorkResource getWorkResource() {
        // Built anew on each call from the workspace current at that moment. A workspace must
        // already have been switched to.
        return new LocalWorkResource(current.getPath());
    }
}
