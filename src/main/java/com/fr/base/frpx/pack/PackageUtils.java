package com.fr.base.frpx.pack;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers of packages.
 */
public class PackageUtils {

    /**
     * Closes the stream, ignoring a null stream and any failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; runtime exceptions still propagate.
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
