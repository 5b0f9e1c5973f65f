package com.fr.workspace.resource;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of a workspace in a folder of this machine.
 */
public class LocalWorkResource implements WorkResource {

    private final File root;

    public LocalWorkResource(String rootPath) {
        this.root = new File(rootPath);
    }

    private File file(String path) {
        // A null path means the root itself.
        return new File(root, path == null ? "" : path);
    }

    @Override
    public byte[] readFully(String path) {
        try {
            File file = file(path);
            // A missing path, a directory and a read error all give no bytes, the same as an empty
            // file.
            return file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new byte[0];
        }
    }

    @Override
    public InputStream openStream(String path) {
        File file = file(path);
        // The whole file is read into memory. A path that is not a file gives null, not an empty
        // stream.
        return file.isFile() ? new ByteArrayInputStream(readFully(path)) : null;
    }

    @Override
    public void write(String path, byte[] bytes) {
        File file = file(path);
        // Missing parent folders are made first, so a file can be written into a new subfolder.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // Write errors are rethrown unchecked, unlike read errors, which give no bytes.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public boolean createFile(String path) {
        File file = file(path);
        file.getParentFile().mkdirs();
        try {
            // False when the file already exists.
            return file.createNewFile();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean createDirectory(String path) {
        // False when the folder already exists or cannot be made.
        return file(path).mkdirs();
    }

    @Override
    public boolean delete(String path) {
        return delete(file(path));
    }

    private static boolean delete(File file) {
        // Children are deleted first, because a folder must be empty to be deleted. listFiles
        // gives null for a plain file, which is then deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A child that could not be deleted is not reported itself, but it leaves the folder
        // non-empty, so this delete then returns false.
        return file.delete();
    }

    @Override
    public boolean rename(String oldPath, String newPath) {
        File target = file(newPath);
        // The target's parent folders are made first so that a move into a new subfolder can work.
        target.getParentFile().mkdirs();
        // renameTo returns false rather than throwing, for example when the target exists on some
        // platforms or lies on another file system.
        return file(oldPath).renameTo(target);
    }

    @Override
    public boolean exist(String path) {
        return file(path).exists();
    }

    @Override
    public String[] list(String path) {
        String[] names = file(path).list();
        // A missing path or a plain file lists as no names.
        return names == null ? new String[0] : names;
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        // Names keep the order list gives them. File does not sort them.
        List<String> accepted = new ArrayList<String>();
        for (String name : list(path)) {
            if (filter.accept(name)) {
                accepted.add(name);
            }
        }
        return accepted.toArray(new String[0]);
    }

    @Override
    public boolean isDirectory(String path) {
        return file(path).isDirectory();
    }

    @Override
    public long lastModified(String path) {
        // File gives 0 when the path does not exist.
        return file(path).lastModified();
    }

    @Override
    public long length(String path) {
        // File gives 0 when the path does not exist.
        return file(path).length();
    }
}
