package com.fr.base.frpx.pack;

import com.fr.base.frpx.exception.InvalidFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A part whose content is held in memory, written through {@link #getOutputStream()}.
 */
public class MemoryPackagePart extends AbstractPackagePart {

    private ByteArrayOutputStream content = new ByteArrayOutputStream();

    public MemoryPackagePart(AbstractFRPackage pkg, PartSummary summary) throws InvalidFormatException {
        super(pkg, summary);
        // Rejects an empty name or summary.xml, which would clash with the summary entry.
        if (!summary.check()) {
            throw new InvalidFormatException("Invalid part name " + summary.getPartName());
        }
    }

    /**
     * A stream that replaces the part's content.
     */
    public OutputStream getOutputStream() {
        // Earlier streams keep writing into the old buffer, which is no longer read.
        content = new ByteArrayOutputStream();
        return content;
    }

    @Override
    public InputStream getInputStream() {
        // A snapshot of the bytes at this call; empty before any write.
        return new ByteArrayInputStream(content.toByteArray());
    }
}
