package com.fr.base.frpx.pack;

import com.fr.base.frpx.exception.InvalidOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * A part read from an entry of a zip package.
 */
public class ZipPackagePart extends AbstractPackagePart {

    private final ZipEntry entry;

    public ZipPackagePart(ZipPackage pkg, ZipEntry entry, PartSummary summary) throws InvalidOperationException {
        super(pkg, summary);
        if (entry == null) {
            // A summary entry without a matching zip entry fails here rather than on read.
            throw new InvalidOperationException("No zip entry for " + summary.getPartName());
        }
        this.entry = entry;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The cast holds because the constructor only takes a ZipPackage.
        return ((ZipPackage) getPackage()).getZipArchive().getInputStream(entry);
    }
}
