package com.fr.workspace;

import java.io.File;

/**
 * A workspace in a folder of this machine.
 */
public class LocalWorkspace implements Workspace {

    private final File folder;

    public LocalWorkspace(File folder) {
        // Made absolute once, so getPath always gives an absolute path, as Workspace requires.
        this.folder = folder.getAbsoluteFile();
    }

    @Override
    public String getPath() {
        return folder.getPath();
    }

    @Override
    public boolean isWarDeploy() {
        return false;
    }
}
