package com.fr.workspace;

/**
 * Holds the workspace the server works in.
 */
public class WorkContext {

    private static volatile Workspace current;

    public static Workspace getCurrent() {
        return current;
    }

    public static void switchTo(Workspace workspace) {
        current = workspace;
    }
}
