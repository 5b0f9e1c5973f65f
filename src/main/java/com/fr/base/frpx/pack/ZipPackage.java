/*
 * Backs a package with a zip archive: it opens a file or stream as a zip entry source, builds
 * parts from the entries named in the summary, and writes registered parts back out as zip
 * entries. The archive source is set at construction and read by getPartsImpl, which first parses
 * the summary entry into partSummaryManager and then keeps only entries that manager knows.
 * saveImpl uses the same manager both to write the summary and to choose which parts are written,
 * so parts must be known to it before saving.
 */
package com.fr.base.frpx.pack;

import com.fr.base.frpx.exception.InvalidFormatException;
import com.fr.base.frpx.exception.InvalidOperationException;
import com.fr.base.frpx.util.ThresholdInputStream;
import com.fr.base.frpx.util.ZipEntrySource;
import com.fr.base.frpx.util.ZipFileZipEntrySource;
import com.fr.base.frpx.util.ZipHelper;
import com.fr.base.frpx.util.ZipInputStreamZipEntrySource;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.zip4j.io.ZipOutputStream;
import com.fr.zip4j.model.ZipParameters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class implements a zip package.
 */
public final class ZipPackage extends AbstractFRPackage implements Cloneable {

    /**
     * Source of zip entries; null for a package built by the no-argument constructor, in which
     * case getPartsImpl yields no parts.
     */
    private ZipEntrySource zipArchive;

    ZipPackage(String path, PackageAccess openPackageAccess) throws InvalidOperationException {
        this(new File(path), openPackageAccess);
    }

    public ZipPackage(File file, PackageAccess pkgAccess) throws InvalidOperationException {
        super(pkgAccess);
        // If the zip cannot be opened, the package is not made.
        try {
            // An IOException from opening is rethrown as InvalidOperationException carrying only
            // the file and message, so callers see one exception type for unreadable paths and bad
            // archives alike.
            ZipFile zip = ZipHelper.openZipFile(file);
            this.zipArchive = new ZipFileZipEntrySource(zip);
        } catch (IOException e) {
            throw new InvalidOperationException("Error in zip file " + file + ": " + e.getMessage());
        }
    }

    public ZipPackage(InputStream in, PackageAccess access) throws IOException {
        super(access);
        ThresholdInputStream zis = ZipHelper.openZipStream(in);
        // The stream is opened before the try, so if building the entry source fails it is closed
        // here before the IOException is wrapped and rethrown.
        try {
            this.zipArchive = new ZipInputStreamZipEntrySource(zis);
        } catch (IOException e) {
            PackageUtils.closeQuietly(zis);
            throw new IOException("Failed to read zip entry source", e);
        }
    }

    /**
     * New read-write package with no archive behind it, so getPartsImpl returns an empty map for
     * it.
     */
    public ZipPackage() {
        super(PackageAccess.READ_WRITE);
        this.zipArchive = null;
    }

    /**
     * create part
     */
    @Override
    protected AbstractPackagePart createPartImpl(PartSummary partSummary) {
        // A null summary or one whose check fails is rejected; a part that fails with
        // InvalidFormatException is logged and null is returned instead of throwing.
        if (partSummary == null || !partSummary.check()) {
            throw new IllegalArgumentException("partSummary");
        }

        try {
            return new MemoryPackagePart(this, partSummary);
        } catch (InvalidFormatException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    protected void revertImpl() {
    }


    /**
     * save zip
     */
    @Override
    protected void saveImpl(OutputStream out) throws IOException {
        ZipOutputStream zos = null;
        // The caller's stream is reused when it already is a zip4j ZipOutputStream, otherwise
        // wrapped; either way the finally block closes both zos and out.
        if (!(out instanceof ZipOutputStream)) {
            zos = new ZipOutputStream(out);
        } else {
            zos = (ZipOutputStream) out;
        }
        // The summary is written before any part entry.
        partSummaryManager.save(zos);
        ZipParameters params = new ZipParameters();
        // deflate
        params.setCompressionMethod(8);
        // External-stream mode lets each entry's bytes come from a part's input stream rather than
        // from a file on disk, which is why putNextEntry gets null.
        params.setSourceExternalStream(true);
        byte[] buff = new byte[4096];
        InputStream source = null;
        int bytesRead = -1;
        try {
            for (AbstractPackagePart part : this.getParts().values()) {
                // Parts not registered in the summary manager are left out of the archive.
                if (!partSummaryManager.isSummaryRegister(part.getPartName())) {
                    continue;
                }
                params.setFileNameInZip(part.getZipItemName());
                source = part.getInputStream();
                zos.putNextEntry(null, params);
                // Names ending in a slash or backslash become entries with no content; their
                // source stream is still opened and closed.
                if (!params.getFileNameInZip().endsWith("/") &&
                        !params.getFileNameInZip().endsWith("\\")) {
                    while ((bytesRead = source.read(buff)) != -1) {
                        zos.write(buff, 0, bytesRead);
                    }
                }
                zos.closeEntry();
                source.close();
            }
            zos.finish();
        } catch (Exception e) {
            // Any failure surfaces as IOException, with non-IO exceptions wrapped together with
            // their message.
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
        } finally {
            try {
                zos.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
            // The caller's stream is flushed and closed here whether or not writing succeeded, so
            // it cannot be reused after saving.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    protected Map<String, AbstractPackagePart> getPartsImpl() throws InvalidFormatException {
        Map<String, AbstractPackagePart> zipPartCollection = new HashMap<String, AbstractPackagePart>(16);
        // Without an archive an empty unmodifiable map is returned and partSummaryManager is left
        // untouched.
        if (this.zipArchive == null) {
            return Collections.unmodifiableMap(zipPartCollection);
        }
        // The summary entry is parsed first and replaces partSummaryManager; any failure becomes
        // InvalidFormatException naming the entry when it has a name.
        ZipEntry ctZipEntry = ZipHelper.getPartSummaryZipEntry(this);
        try {
            this.partSummaryManager = new ZipPartSummaryManager(this.getZipArchive().getInputStream(ctZipEntry), this);
        } catch (Exception e) {
            String name = ctZipEntry == null ? e.getMessage() : (ctZipEntry.getName() == null ? e.getMessage() : ctZipEntry.getName() + " can not parse " + "summary.xml");
            throw new InvalidFormatException(name, e);
        }

        for (Enumeration<? extends ZipEntry> entries = this.zipArchive.getEntries(); entries.hasMoreElements(); ) {
            ZipEntry entry = entries.nextElement();
            String partName = entry.getName();
            // The summary entry and nameless entries are not parts, and entries the summary does
            // not list are skipped too. Example: an archive holding summary.xml, a.xml and b.xml
            // whose summary lists only a.xml yields one part, keyed a.xml.
            if (partName == null || ComparatorUtils.equals(partName, "summary.xml")) {
                continue;
            }

            PartSummary partSummary = partSummaryManager.getSummary(partName);
            if (partSummary == null) {
                continue;
            }

            try {
                // A part that cannot be built is rethrown as InvalidFormatException, aborting the
                // whole load.
                ZipPackagePart part = new ZipPackagePart(this, entry, partSummary);
                zipPartCollection.put(partName, part);
            } catch (InvalidOperationException e) {
                throw new InvalidFormatException(e.getMessage(), e);
            }
        }
        return Collections.unmodifiableMap(zipPartCollection);
    }

    public ZipEntrySource getZipArchive() {
        return this.zipArchive;
    }
}
