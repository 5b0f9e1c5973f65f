package com.fr.base.frpx.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The entries of a zip file, read through its central directory.
 */
public class ZipFileZipEntrySource implements ZipEntrySource {

    /**
     * Owned by this source: close() closes it, and with it every stream handed out by
     * getInputStream.
     */
    private final ZipFile zipFile;

    public ZipFileZipEntrySource(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    @Override
    public Enumeration<? extends ZipEntry> getEntries() {
        return zipFile.entries();
    }

    @Override
    public InputStream getInputStream(ZipEntry entry) throws IOException {
        // Reads from the file on each call, so the stream can only be read while this source stays
        // open.
        return zipFile.getInputStream(entry);
    }

    @Override
    public void close() throws IOException {
        zipFile.close();
    }
}
