/*
 * Serves workspace file operations by converting each incoming path to forward slashes and
 * forwarding it to the workspace resource that WorkContext holds at call time. Reading, writing,
 * creating, deleting and renaming first pass a RemoteDesignHelper access check, and opening a
 * stream uses checkAuth instead. Existence, listing, directory, modification-time and length
 * queries forward without any check. One shared instance is created lazily through a nested holder
 * class.
 */
package com.fr.workspace.server;

import com.fr.report.util.RemoteDesignHelper;
import com.fr.stable.Filter;
import org.apache.commons.io.FilenameUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.WorkResource;

import java.io.InputStream;

public class ServerWorkResource implements WorkResource {
    private ServerWorkResource() {
    }

    public static ServerWorkResource getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public byte[] readFully(String path) {
        String name = pathNormalize(path);
        if (RemoteDesignHelper.access(name)) {
            return getWorkResource().readFully(name);
        }
        // A denied read returns an empty array, not null and not an exception.
        return new byte[0];
    }

    @Override
    public InputStream openStream(String path) {
        String name = pathNormalize(path);
        // Unlike the other guarded calls, this one checks with checkAuth rather than access, and
        // it returns null when denied.
        return RemoteDesignHelper.checkAuth(name) ? getWorkResource().openStream(name) : null;
    }

    @Override
    public void write(String path, byte[] bytes) {
        String name = pathNormalize(path);
        // A denied write is skipped silently, because the method has no return value to report it.
        if (RemoteDesignHelper.access(name)) {
            getWorkResource().write(name, bytes);
        }
    }

    @Override
    public boolean createFile(String path) {
        String name = pathNormalize(path);
        // Checks run in order: an existing path fails before any access check, and the delegate is
        // asked to create only after both checks pass.
        return !exist(name) && RemoteDesignHelper.access(name) && getWorkResource().createFile(name);
    }

    @Override
    public boolean createDirectory(String path) {
        String name = pathNormalize(path);
        return !exist(name) && RemoteDesignHelper.access(name) && getWorkResource().createDirectory(name);
    }

    @Override
    public boolean delete(String path) {
        String name = pathNormalize(path);
        return RemoteDesignHelper.access(name) && getWorkResource().delete(name);
    }

    @Override
    public boolean rename(String oldPath, String newPath) {
        String oldName = pathNormalize(oldPath);
        String newName = pathNormalize(newPath);
        // The target must not already exist, and both paths must pass the access check. For
        // example, renaming a\x.cpt to a\y.cpt checks a/x.cpt and a/y.cpt.
        return !exist(newName) && RemoteDesignHelper.access(oldName)
                && RemoteDesignHelper.access(newName)
                && getWorkResource().rename(oldName, newName);
    }

    @Override
    public boolean exist(String path) {
        String name = pathNormalize(path);
        return getWorkResource().exist(name);
    }

    @Override
    public String[] list(String path) {
        String folder = pathNormalize(path);
        return getWorkResource().list(folder);
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        String folder = pathNormalize(path);
        return getWorkResource().list(folder, filter);
    }

    @Override
    public boolean isDirectory(String path) {
        String file = pathNormalize(path);
        return getWorkResource().isDirectory(file);
    }

    @Override
    public long lastModified(String path) {
        String name = pathNormalize(path);
        return getWorkResource().lastModified(name);
    }

    @Override
    public long length(String path) {
        String name = pathNormalize(path);
        return getWorkResource().length(name);
    }

    private WorkResource getWorkResource() {
        return WorkContext.getWorkResource();
    }

    private String pathNormalize(String path) {
        // This only turns backslashes into forward slashes, so reports\sub\a.cpt becomes
        // reports/sub/a.cpt; it does not resolve ".." or merge repeated slashes.
        return FilenameUtils.separatorsToUnix(path);
    }

    /**
     * The JVM initializes this class, and so builds the single instance, only on the first
     * getInstance call.
     */
    private static class Holder {
        private static final ServerWorkResource INSTANCE = new ServerWorkResource();
    }
}
