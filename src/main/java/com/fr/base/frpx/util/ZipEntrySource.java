package com.fr.base.frpx.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * The entries of a zip archive and their content.
 */
public interface ZipEntrySource extends Closeable {

    /**
     * Closeable, so holders release it with close or try-with-resources.
     */
    Enumeration<? extends ZipEntry> getEntries();

    InputStream getInputStream(ZipEntry entry) throws IOException;
}
