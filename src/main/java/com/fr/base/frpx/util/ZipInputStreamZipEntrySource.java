package com.fr.base.frpx.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

/**
 * The entries of a zip stream, read into memory at once.
 */
public class ZipInputStreamZipEntrySource implements ZipEntrySource {

    /**
     * LinkedHashMap keeps the stream's entry order. ZipEntry does not override equals, so
     * getInputStream finds only the very entry objects that getEntries returns.
     */
    private final Map<ZipEntry, byte[]> entries = new LinkedHashMap<ZipEntry, byte[]>();

    public ZipInputStreamZipEntrySource(ThresholdInputStream in) throws IOException {
        ZipEntry entry;
        byte[] buffer = new byte[4096];
        while ((entry = in.getNextEntry()) != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            // Returns -1 at the end of the current entry, not the end of the stream, so each entry
            // is copied whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            entries.put(entry, out.toByteArray());
        }
        // Closed here once every entry is in memory, so the caller must not read the stream again.
        in.close();
    }

    @Override
    public Enumeration<? extends ZipEntry> getEntries() {
        return Collections.enumeration(entries.keySet());
    }

    @Override
    public InputStream getInputStream(ZipEntry entry) {
        // Throws NullPointerException for an entry that is not from getEntries, or for any entry
        // after close().
        return new ByteArrayInputStream(entries.get(entry));
    }

    @Override
    public void close() {
        entries.clear();
    }
}
