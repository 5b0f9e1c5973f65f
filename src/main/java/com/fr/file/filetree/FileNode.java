package com.fr.file.filetree;

/**
 * A file or folder of the workspace, by its path relative to the workspace folder.
 */
public class FileNode {

    private final String envPath;
    private final boolean isDir;

    public FileNode(String envPath, boolean isDir) {
        this.envPath = envPath;
        this.isDir = isDir;
    }

    /**
     * The path relative to the workspace folder, with '/' separators.
     */
    public String getEnvPath() {
        return envPath;
    }

    /**
     * The last part of the path.
     */
    public String getName() {
        return envPath.substring(envPath.lastIndexOf('/') + 1);
    }

    public boolean isDirectory() {
        return isDir;
    }

    @Override
    public String toString() {
        return envPath;
    }
}
