package com.fr.zip4j.io;

import java.io.OutputStream;

/**
 * A zip stream written by zip4j: entries are opened with {@code putNextEntry(file, parameters)},
 * whose parameters name the entry and its compression.
 */
public class ZipOutputStream extends net.lingala.zip4j.io.ZipOutputStream {

    /**
     * Only wraps out; all entry writing comes from the zip4j superclass.
     */
    public ZipOutputStream(OutputStream out) {
        super(out);
    }
}
