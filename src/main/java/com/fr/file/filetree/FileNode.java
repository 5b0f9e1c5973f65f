package com.fr.file.filetree;

/**
 * A file or folder of the workspace, by its path relative to the workspace folder.
 */
public class FileNode {

    private final String envPath;
    private final boolean isDir;
    /**
     * The three privileges stay 0 until set, which for page means none.
     */
    private long page;
    private long write;
    private long design;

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
        // "reports/sales.cpt" gives "sales.cpt". A path without '/' is its own name, and a path
        // ending in '/' gives an empty name.
        return envPath.substring(envPath.lastIndexOf('/') + 1);
    }

    public boolean isDirectory() {
        return isDir;
    }

    @Override
    public String toString() {
        return envPath;
    }

    /**
     * The privilege to view the template paged (1 full, 2 partly, 0 none), set when the tree is
     * filtered by privilege.
     */
    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    /**
     * The privilege to fill the template in.
     */
    public long getWrite() {
        return write;
    }

    public void setWrite(long write) {
        this.write = write;
    }

    /**
     * The privilege to design the template.
     */
    public long getDesign() {
        return design;
    }

    public void setDesign(long design) {
        this.design = design;
    }
}
