package com.fr.file;

import java.io.File;

/**
 * Where the server keeps files it makes for a while, such as mail attachments: the folder the
 * setting {@code fr.cache.dir} names, or a folder in the system's temporary folder.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getProviderInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cache folder, made when missing.
     */
    public File getCacheDirectory() {
        // The setting is read on every call, so a change applies from the next call. By default
        // the folder is fr-cache in java.io.tmpdir.
        File folder = new File(System.getProperty("fr.cache.dir", new File(System.getProperty("java.io.tmpdir"), "fr-cache").getPath()));
        // Makes parent folders too; does nothing when the folder exists.
        folder.mkdirs();
        return folder;
    }
}
