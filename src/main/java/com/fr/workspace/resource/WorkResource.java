package com.fr.workspace.resource;

import com.fr.stable.Filter;

import java.io.InputStream;

/**
 * The files of a workspace, by paths relative to the workspace folder with '/' separators.
 */
public interface WorkResource {

    /**
     * The content of the file; an absent file gives no bytes.
     */
    byte[] readFully(String path);

    /**
     * A stream over the file, or null when it is absent.
     */
    InputStream openStream(String path);

    /**
     * Writes the file, making its folders as needed.
     */
    void write(String path, byte[] bytes);

    boolean createFile(String path);

    boolean createDirectory(String path);

    /**
     * Deletes the file, or the folder with everything in it.
     */
    boolean delete(String path);

    /**
     * Callers such as the template locks move their own records only when this returns true.
     */
    boolean rename(String oldPath, String newPath);

    /**
     * Paths here are relative to the workspace folder, with '/' separators.
     */
    boolean exist(String path);

    /**
     * The names of the entries of the folder, or none when it is not a folder.
     */
    String[] list(String path);

    /**
     * The names of the entries of the folder that the filter accepts.
     */
    String[] list(String path, Filter<String> filter);

    boolean isDirectory(String path);

    long lastModified(String path);

    long length(String path);
}
