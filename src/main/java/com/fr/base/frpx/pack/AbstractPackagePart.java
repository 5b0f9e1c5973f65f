package com.fr.base.frpx.pack;

import java.io.IOException;
import java.io.InputStream;

/**
 * A part of a package: named content stored as one zip entry.
 */
public abstract class AbstractPackagePart {

    private final AbstractFRPackage pkg;
    private final PartSummary summary;

    protected AbstractPackagePart(AbstractFRPackage pkg, PartSummary summary) {
        this.pkg = pkg;
        // summary must be non-null, because the name getters read it.
        this.summary = summary;
    }

    public AbstractFRPackage getPackage() {
        return pkg;
    }

    public PartSummary getSummary() {
        return summary;
    }

    public String getPartName() {
        return summary.getPartName();
    }

    /**
     * The name of the part's zip entry.
     */
    public String getZipItemName() {
        // The entry name is the part name itself, with no prefix.
        return summary.getPartName();
    }

    /**
     * A new stream over the part's content.
     */
    public abstract InputStream getInputStream() throws IOException;
}
