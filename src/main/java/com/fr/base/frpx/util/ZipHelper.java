package com.fr.base.frpx.util;

import com.fr.base.frpx.pack.PartSummaryManager;
import com.fr.base.frpx.pack.ZipPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens zip archives and finds their summary entry.
 */
public class ZipHelper {

    /**
     * Opens the file as a zip file.
     *
     * @throws IOException when the file is absent or not a zip file
     */
    public static ZipFile openZipFile(File file) throws IOException {
        // Checked first, so a missing path or a directory fails with FileNotFoundException naming
        // the path.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return new ZipFile(file);
    }

    public static ThresholdInputStream openZipStream(InputStream in) {
        return new ThresholdInputStream(in);
    }

    /**
     * The {@code summary.xml} entry of the package's archive, or null.
     */
    public static ZipEntry getPartSummaryZipEntry(ZipPackage pkg) {
        // Scans every entry. When two entries share the summary name, the first one in the archive
        // wins.
        Enumeration<? extends ZipEntry> entries = pkg.getZipArchive().getEntries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (PartSummaryManager.SUMMARY_NAME.equals(entry.getName())) {
                return entry;
            }
        }
        return null;
    }
}
