package com.fr.stable;

import java.io.File;

/**
 * File helpers.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Deletes the file, or the folder with everything in it; returns whether it is gone.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        // listFiles gives null for a plain file, so only folders recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Also true when delete fails but the file is gone anyway.
        return file.delete() || !file.exists();
    }
}
