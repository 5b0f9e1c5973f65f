package com.fr.workspace;

/**
 * A workspace: the folder that holds the server's templates, settings and data.
 */
public interface Workspace {

    /**
     * The absolute path of the workspace folder.
     */
    String getPath();

    /**
     * Whether the server runs deployed from a web archive.
     */
    boolean isWarDeploy();
}
