package com.fr.base.frpx.pack;

import com.fr.base.frpx.exception.InvalidFormatException;
import com.fr.base.frpx.exception.InvalidOperationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A package of named parts with a summary that lists them.
 */
public abstract class AbstractFRPackage {

    protected PartSummaryManager partSummaryManager = new PartSummaryManager();

    private final PackageAccess packageAccess;
    /**
     * Null until first loaded, and again after revert.
     */
    private Map<String, AbstractPackagePart> parts;

    protected AbstractFRPackage(PackageAccess packageAccess) {
        this.packageAccess = packageAccess;
    }

    public PackageAccess getPackageAccess() {
        return packageAccess;
    }

    /**
     * The parts of the package by name: those it was read with and those created since.
     */
    public Map<String, AbstractPackagePart> getParts() throws InvalidFormatException {
        if (parts == null) {
            // Copied into a LinkedHashMap so created parts can be added in order after the read
            // ones. If getPartsImpl throws, parts stays null and the next call retries.
            parts = new LinkedHashMap<String, AbstractPackagePart>(getPartsImpl());
        }
        return parts;
    }

    /**
     * The part of the name, or null.
     */
    public AbstractPackagePart getPart(String partName) throws InvalidFormatException {
        return getParts().get(partName);
    }

    /**
     * Adds an empty part, registered in the summary.
     *
     * @throws InvalidOperationException when the package is open for reading only
     */
    public AbstractPackagePart createPart(String partName, String contentType) throws InvalidOperationException, InvalidFormatException {
        // WRITE and READ_WRITE both allow creating parts.
        if (packageAccess == PackageAccess.READ) {
            throw new InvalidOperationException("The package is open for reading only");
        }
        // Loads the read parts first so parts is non-null for the put below.
        getParts();
        PartSummary summary = new PartSummary(partName, contentType);
        AbstractPackagePart part = createPartImpl(summary);
        // A null from createPartImpl registers nothing and is returned as is; an existing name is
        // replaced in both maps.
        if (part != null) {
            partSummaryManager.register(summary);
            parts.put(partName, part);
        }
        return part;
    }

    /**
     * Writes the package with its summary and registered parts to the stream, then closes it.
     */
    public void save(OutputStream out) throws IOException {
        try {
            // Loads the parts before saveImpl writes them.
            getParts();
        } catch (InvalidFormatException e) {
            throw new IOException(e);
        }
        saveImpl(out);
    }

    public void save(File file) throws IOException {
        // FileOutputStream creates or truncates the file before anything is written.
        save(new FileOutputStream(file));
    }

    /**
     * Drops the changes made since the package was read.
     */
    public void revert() {
        parts = null;
        // Subclasses must read this field again after revert and not keep the old manager.
        partSummaryManager = new PartSummaryManager();
        // Runs after the shared state is reset.
        revertImpl();
    }

    protected abstract AbstractPackagePart createPartImpl(PartSummary partSummary);

    protected abstract void revertImpl();

    protected abstract void saveImpl(OutputStream out) throws IOException;

    protected abstract Map<String, AbstractPackagePart> getPartsImpl() throws InvalidFormatException;
}
